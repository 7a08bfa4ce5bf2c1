/*
 * Holds one job record read from a JSON object and lets Android pass it between components as a
 * Parcelable. fromJson reads each field by key, turns empty attribute values into "0", reduces
 * newFlg to a boolean and parses three dates, rethrowing date errors as JSONException.
 * writeToParcel and the Parcel constructor must write and read the fields in exactly the same
 * order. Dates cross the Parcel as epoch milliseconds and come back as Calendars. The getters
 * expose only some of the fields.
 */
package app.jobtype;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.android.util.DateUtil;

public class JobDetail implements Parcelable {

  /**
   * Android calls createFromParcel to rebuild an instance through the private Parcel constructor,
   * and newArray when it needs a typed array of this class.
   */
  public static final Parcelable.Creator<app.jobtype.JobDetail> CREATOR
          = new Parcelable.Creator<app.jobtype.JobDetail>() {
    public app.jobtype.JobDetail createFromParcel(Parcel in) {
      return new app.jobtype.JobDetail(in);
    }

    public app.jobtype.JobDetail[] newArray(int size) {
      return new app.jobtype.JobDetail[size];
    }
  };
  /**
   * Every key read here is required: getString throws JSONException when a key is absent, so one
   * missing key aborts the whole parse and no partly filled object is returned.
   */
  public static JobDetail fromJson(JSONObject src) throws JSONException {
    JobDetail jobDetail = new JobDetail();
    jobDetail.psid = src.getString("PSID");
    jobDetail.acl = src.getString("acl");
    jobDetail.clientName = src.getString("clientName");
    jobDetail.aht = src.getString("aht");
    jobDetail.aa3 = src.getString("aa3");
    jobDetail.aa3v = src.getString("aa3v");
    jobDetail.ar2 = src.getString("ar2");
    jobDetail.ar2v = src.getString("ar2v");
    jobDetail.aph = src.getString("aph");
    jobDetail.apd = src.getString("apd");
    jobDetail.aca = src.getString("aca");
    jobDetail.atm = src.getString("atm");
    jobDetail.atmv = src.getString("atmv");
    jobDetail.afe = src.getString("afe");
    jobDetail.afev = src.getString("afev");
    jobDetail.aemv = src.getString("aemv");
    jobDetail.aid = src.getString("aid");
    jobDetail.title = src.getString("title");
    jobDetail.acmName = src.getString("acmName");
    jobDetail.jobText = src.getString("jobText");
    jobDetail.incomeText = src.getString("incomeText");
    jobDetail.imageFile = src.getString("imageFile");
    jobDetail.imageUrl = src.getString("imageUrl");
    jobDetail.imageAlt = src.getString("imageAlt");
    try {
      // Only a value that parses to 1 gives true: "1" gives true, "0" or "2" give false, and a
      // non-numeric value such as "" throws NumberFormatException, which is caught and gives
      // false.
      jobDetail.newFlag = Integer.parseInt(src.getString("newFlg")) == 1;
    } catch (NumberFormatException e) {
      jobDetail.newFlag = false;
    }
    // afe1 to afe24 go through valueOrZero, so an empty string is stored as "0"; afe28 on the next
    // block is stored as read, with no such replacement.
    jobDetail.attribute1 = valueOrZero(src.getString("afe1"));
    jobDetail.attribute2 = valueOrZero(src.getString("afe2"));
    jobDetail.attribute3 = valueOrZero(src.getString("afe3"));
    jobDetail.attribute4 = valueOrZero(src.getString("afe4"));
    jobDetail.attribute5 = valueOrZero(src.getString("afe5"));
    jobDetail.attribute6 = valueOrZero(src.getString("afe6"));
    jobDetail.attribute7 = valueOrZero(src.getString("afe7"));
    jobDetail.attribute8 = valueOrZero(src.getString("afe8"));
    jobDetail.attribute9 = valueOrZero(src.getString("afe9"));
    jobDetail.attribute10 = valueOrZero(src.getString("afe10"));
    jobDetail.attribute11 = valueOrZero(src.getString("afe11"));
    jobDetail.attribute12 = valueOrZero(src.getString("afe12"));
    jobDetail.attribute13 = valueOrZero(src.getString("afe13"));
    jobDetail.attribute14 = valueOrZero(src.getString("afe14"));
    jobDetail.attribute15 = valueOrZero(src.getString("afe15"));
    jobDetail.attribute16 = valueOrZero(src.getString("afe16"));
    jobDetail.attribute17 = valueOrZero(src.getString("afe17"));
    jobDetail.attribute18 = valueOrZero(src.getString("afe18"));
    jobDetail.attribute19 = valueOrZero(src.getString("afe19"));
    jobDetail.attribute20 = valueOrZero(src.getString("afe20"));
    jobDetail.attribute21 = valueOrZero(src.getString("afe21"));
    jobDetail.attribute22 = valueOrZero(src.getString("afe22"));
    jobDetail.attribute23 = valueOrZero(src.getString("afe23"));
    jobDetail.attribute24 = valueOrZero(src.getString("afe24"));
    jobDetail.attribute28 = src.getString("afe28");
    jobDetail.telUrl = src.getString("telUrl");
    jobDetail.niftyUrl = src.getString("niftyUrl");
    jobDetail.expiredv = src.getString("expiredv");
    // A ParseException from any of the three dates is rethrown as JSONException with the same
    // message, so callers of fromJson handle a single exception type.
    try {
      jobDetail.openDate = DateUtil.parseCalendar(src.getString("open"));
      jobDetail.closeDate = DateUtil.parseCalendar(src.getString("close"));
      jobDetail.updateDate = DateUtil.parseCalendar(src.getString("update"));
    } catch (ParseException e) {
      throw new JSONException(e.getMessage());
    }
    return jobDetail;
  }
  private String psid;
  private String acl;
  private String clientName;
  private String aht;
  /**
   * These strings, like the attribute fields below, are filled only by fromJson or the Parcel
   * constructor and are never changed afterwards.
   */
  private String aa3, aa3v, ar2, ar2v, aph, apd, aca, atm, atmv, afe, afev, aemv;
  private String aid, title, acmName, jobText, incomeText, imageFile, imageUrl, imageAlt;
  private boolean newFlag;
  private String attribute1, attribute2, attribute3, attribute4, attribute5;
  private String attribute6, attribute7, attribute8, attribute9, attribute10;
  private String attribute11, attribute12, attribute13, attribute14, attribute15;
  private String attribute16, attribute17, attribute18, attribute19, attribute20;
  private String attribute21, attribute22, attribute23, attribute24, attribute28;

  private String telUrl, niftyUrl, expiredv;
  private Calendar openDate, closeDate, updateDate;
  /**
   * Only the exact empty string is replaced, so "" becomes "0" while " " or "5" are returned
   * unchanged.
   */
  private static String valueOrZero(String value) {
    return value.equals("") ? "0" : value;
  }
  /**
   * Private, so an instance can only come from fromJson or from a Parcel through CREATOR.
   */
  private JobDetail() {
  }

  // Closed once the current time has reached the close date.
  public boolean isClosed() {
    // With no close date the record is never treated as closed.
    if(closeDate == null) return false;
    // Calendar.compareTo gives -1 only when now is strictly before closeDate, so the same instant
    // counts as closed: a close time of 10:00:00.000 checked at exactly 10:00:00.000 gives 0 and
    // returns true.
    return !(Calendar.getInstance().compareTo(closeDate) == -1);
  }

  @Override
  public int describeContents() {
    // The Parcel holds only strings, ints and longs, with no file descriptors, so no content flags
    // are reported.
    return 0;
  }

  /**
   * Reads values in the exact order writeToParcel writes them; a field added to one method must go
   * in the same position in the other, or every later value is read into the wrong field.
   */
  private JobDetail(Parcel in) {
    psid = in.readString();
    acl = in.readString();
    clientName = in.readString();
    aht = in.readString();
    aa3 = in.readString();
    aa3v = in.readString();
    ar2 = in.readString();
    ar2v = in.readString();
    aph = in.readString();
    apd = in.readString();
    aca = in.readString();
    atm = in.readString();
    atmv = in.readString();
    afe = in.readString();
    afev = in.readString();
    aemv = in.readString();
    aid = in.readString();
    title = in.readString();
    acmName = in.readString();
    jobText = in.readString();
    incomeText = in.readString();
    imageFile = in.readString();
    imageUrl = in.readString();
    imageAlt = in.readString();
    // The flag travels as an int, written as 1 or 0 by writeToParcel.
    newFlag = in.readInt() == 1;
    attribute1 = in.readString();
    attribute2 = in.readString();
    attribute3 = in.readString();
    attribute4 = in.readString();
    attribute5 = in.readString();
    attribute6 = in.readString();
    attribute7 = in.readString();
    attribute8 = in.readString();
    attribute9 = in.readString();
    attribute10 = in.readString();
    attribute11 = in.readString();
    attribute12 = in.readString();
    attribute13 = in.readString();
    attribute14 = in.readString();
    attribute15 = in.readString();
    attribute16 = in.readString();
    attribute17 = in.readString();
    attribute18 = in.readString();
    attribute19 = in.readString();
    attribute20 = in.readString();
    attribute21 = in.readString();
    attribute22 = in.readString();
    attribute23 = in.readString();
    attribute24 = in.readString();
    attribute28 = in.readString();
    telUrl = in.readString();
    niftyUrl = in.readString();
    expiredv = in.readString();
    // The three longs are read in open, close, update order, which matches the last three writes
    // in writeToParcel.
    long openMilliSec = in.readLong();
    long closeMilliSec = in.readLong();
    long updateMilliSec = in.readLong();
    // Only the instant is restored: each Calendar is made fresh in the default time zone with a
    // Japanese locale and then set to the stored milliseconds, so settings of the parsed Calendar
    // are not carried across.
    openDate = Calendar.getInstance(Locale.JAPAN);
    openDate.setTimeInMillis(openMilliSec);
    closeDate = Calendar.getInstance(Locale.JAPAN);
    closeDate.setTimeInMillis(closeMilliSec);
    updateDate = Calendar.getInstance(Locale.JAPAN);
    updateDate.setTimeInMillis(updateMilliSec);
  }

  /**
   * The write order here is the read order of the Parcel constructor; both must change together.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(psid);
    dest.writeString(acl);
    dest.writeString(clientName);
    dest.writeString(aht);
    dest.writeString(aa3);
    dest.writeString(aa3v);
    dest.writeString(ar2);
    dest.writeString(ar2v);
    dest.writeString(aph);
    dest.writeString(apd);
    dest.writeString(aca);
    dest.writeString(atm);
    dest.writeString(atmv);
    dest.writeString(afe);
    dest.writeString(afev);
    dest.writeString(aemv);
    dest.writeString(aid);
    dest.writeString(title);
    dest.writeString(acmName);
    dest.writeString(jobText);
    dest.writeString(incomeText);
    dest.writeString(imageFile);
    dest.writeString(imageUrl);
    dest.writeString(imageAlt);
    // The boolean is written as 1 or 0 because the constructor reads it back as an int and
    // compares it with 1.
    dest.writeInt(newFlag ? 1 : 0);
    dest.writeString(attribute1);
    dest.writeString(attribute2);
    dest.writeString(attribute3);
    dest.writeString(attribute4);
    dest.writeString(attribute5);
    dest.writeString(attribute6);
    dest.writeString(attribute7);
    dest.writeString(attribute8);
    dest.writeString(attribute9);
    dest.writeString(attribute10);
    dest.writeString(attribute11);
    dest.writeString(attribute12);
    dest.writeString(attribute13);
    dest.writeString(attribute14);
    dest.writeString(attribute15);
    dest.writeString(attribute16);
    dest.writeString(attribute17);
    dest.writeString(attribute18);
    dest.writeString(attribute19);
    dest.writeString(attribute20);
    dest.writeString(attribute21);
    dest.writeString(attribute22);
    dest.writeString(attribute23);
    dest.writeString(attribute24);
    dest.writeString(attribute28);
    dest.writeString(telUrl);
    dest.writeString(niftyUrl);
    dest.writeString(expiredv);
    // getTimeInMillis is called on each date, so all three dates must be set before the object is
    // parceled.
    dest.writeLong(openDate.getTimeInMillis());
    dest.writeLong(closeDate.getTimeInMillis());
    dest.writeLong(updateDate.getTimeInMillis());
  }

  /**
   * Getters exist for only some fields; the others, such as psid and the dates, are carried
   * through JSON and Parcel without being read from outside the class.
   */
  public String getAid() {
    return aid;
  }

  public String getTitle() {
    return title;
  }

  public String getIncomeText() {
    return incomeText;
  }

  public String getImageFile() {
    return imageFile;
  }

  public String getAa3v() {
    return aa3v;
  }

  public String getAemv() {
    return aemv;
  }

  public String getAtm() {
    return atm;
  }

  public String getAca() {
    return aca;
  }

  public String getAcmName() {
    return acmName;
  }

  public String getAttribute1() {
    return attribute1;
  }

  public String getAttribute2() {
    return attribute2;
  }

  public String getAttribute3() {
    return attribute3;
  }

  public String getAttribute4() {
    return attribute4;
  }

  public String getAttribute5() {
    return attribute5;
  }

  public String getAttribute6() {
    return attribute6;
  }

  public String getAttribute7() {
    return attribute7;
  }

  public String getAttribute8() {
    return attribute8;
  }

  public String getAttribute9() {
    return attribute9;
  }

  public String getAttribute10() {
    return attribute10;
  }

  public String getAttribute11() {
    return attribute11;
  }

  public String getAttribute12() {
    return attribute12;
  }

  public String getAttribute13() {
    return attribute13;
  }

  public String getAttribute14() {
    return attribute14;
  }

  public String getAttribute15() {
    return attribute15;
  }

  public String getAttribute16() {
    return attribute16;
  }

  public String getAttribute17() {
    return attribute17;
  }

  public String getAttribute18() {
    return attribute18;
  }

  public String getAttribute19() {
    return attribute19;
  }

  public String getAttribute20() {
    return attribute20;
  }

  public String getAht() {
    return aht;
  }

  public String getAttribute21() {
    return attribute21;
  }

  public String getAttribute22() {
    return attribute22;
  }

  public String getAttribute23() {
    return attribute23;
  }

  public String getAttribute24() {
    return attribute24;
  }

  public String getAttribute28() {
    return attribute28;
  }

  public String getAcl() {
    return acl;
  }

  public String getAr2v() {
    return ar2v;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public String getExpiredv() {
    return expiredv;
  }

  public String getNiftyUrl() {
    return niftyUrl;
  }
}
