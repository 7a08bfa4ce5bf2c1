/*
 * Binds a job search result source to list rows in an Android list. getView reuses or inflates a
 * row through createView, then bindView fills it from the JobDetail at that position. Closed jobs
 * get a collapsed expired cell. Open jobs get text, a logo and a photo loaded through the shared
 * ImageLoader, a read-state color and a favorite star. A mode flag switches rows to delete mode,
 * where each checkbox mirrors the caller-supplied checkedIds list. Each row's
 * FavoriteClickListener holds the position and item of its last bind, and a favorite tap goes
 * through onFavoriteClicked to the registered FavoriteToggleListener, whose answer decides whether
 * the star is redrawn.
 */
package app.search.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.android.util.BitmapCacheManager;
import app.android.util.Logger;
import app.area.search.FavoriteProvider;
import app.area.search.JobSource;
import app.area.search.ReadInfoProvider;
import app.jobtype.JobDetail;

import com.android.volley.toolbox.ImageLoader;
import com.calralix.job.arbeit.android.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JobListAdapter extends BaseAdapter {

    /**
     * 削除モード
     */
    public static int MODE_DELETE = 1;
    /**
     * デフォルトモード
     */
    public static int defaultMode = 0;
    /**
     * One-based index of the row to highlight on tablets. getView paints row pos when pos + 1
     * equals it, so 0 highlights nothing and 3 highlights the fourth row.
     */
    public int highlightPosition = 0;

    // データ
    private JobSource results;
    private boolean showExpired = false;

    // 表示系
    private Context context;
    private Resources resources;
    private ImageLoader imageLoader;
    private boolean useDetailLayout;

    // 状態管理
    private int mode;
    /**
     * IDs whose delete checkbox is shown ticked. The list is stored as given, and it must be set
     * before rows are bound in delete mode, because bindView calls contains on it.
     */
    private ArrayList<String> checkedIds;
    /**
     * Must be set before open rows are bound or a favorite is tapped, since bindView and
     * FavoriteClickListener both query it.
     */
    private FavoriteProvider favoriteStore;
    private ReadInfoProvider readHistory;
    // リスナ＆コールバック
    private FavoriteToggleListener listener;
    /**
     * Read once from a boolean resource in the constructor; only getView's highlight step uses it.
     */
    protected boolean isTablet;


    @Override
    public int getCount() {
        // The count is 0 while no source is set, so getView is never asked for rows that it would
        // read from a null source.
        return results != null ? results.getCount() : 0;
    }

    @Override
    public boolean isEnabled(int position){
        if(results == null)
            return false;
        JobDetail item = results.getItem(position);
        if(item == null)
            return false;
        // In delete mode every existing row is selectable, closed ones included, so they can be
        // ticked too; outside delete mode closed jobs are not selectable.
        if (mode == MODE_DELETE)
            return true;
        else if (item.isClosed())
            return false;
        return true;
    }

    @Override
    public Object getItem(int position) {
        return results != null ? results.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return results != null ? position : 0;
    }


    public JobListAdapter(Context context){
        this.context = context;
        resources = context.getResources();
        // The shared image loader is used for both the logo and the job photo in bindView.
        imageLoader = BitmapCacheManager.getInstance(context);
        readHistory = ReadInfoProvider.getInstance(context);
        // Defaults to the detail layout; the two-argument constructor overwrites this after
        // calling this constructor.
        useDetailLayout = true;
        isTablet = context.getResources().getBoolean(R.bool.is_tablet);
    }

    /**
     * ビューを作成する。
     *
     * @param parent 親ビュー
     * @return アイテムのビュー
     */
    public View createView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the list attaches the row itself; the content layout below
        // is attached into its container at once.
        View view = inflater.inflate(R.layout.listview_item_arbeit, parent, false);

        ViewGroup layoutArbeitInfoContainer = (ViewGroup) view.findViewById(R.id.layoutArbeitInfoContainer);
            inflater.inflate(R.layout.listview_item_arbeit_content_rdw, layoutArbeitInfoContainer, true);

        // The holder caches subview lookups, so bindView does not search the tree on every bind.
        // detailLayout records the layout type the view was built with, so getView can discard it
        // when the adapter's type differs.
        ViewHolder holder = new ViewHolder();

        // 作成時のレイアウト種別を保持
        holder.detailLayout = useDetailLayout;

        holder.mainContainer = view.findViewById(R.id.layoutArbeitMainContainer);
        holder.expiredContainer = view.findViewById(R.id.includeExpiredContainer);
        holder.addressText = (TextView) view.findViewById(R.id.textViewAddress);
        holder.titleText = (TextView) view.findViewById(R.id.textViewTitle);
        holder.incomeText = (TextView) view.findViewById(R.id.textViewManagementFee);
        holder.depositText = (TextView) view.findViewById(R.id.textViewDeposit);
        holder.expiredText = (TextView) view.findViewById(R.id.textViewJobExpired);
        holder.ipLogo = (ImageView)view.findViewById(R.id.imageViewIPLogo);
        holder.arbeitImage = (ImageView)view.findViewById(R.id.imageViewArbeit);
        holder.workingImageContainer = (LinearLayout)view.findViewById(R.id.containerWorkingImage);
        holder.starIcon = (ImageView)view.findViewById(R.id.textViewStar1);
        // 削除モード
        holder.deleteContainer = (ViewGroup)view.findViewById(R.id.layoutDeleteContainer);
        holder.deleteCheck = (CheckBox)view.findViewById(R.id.checkBoxDelete);

        // There is one listener per row view, created once here and retargeted on every bind
        // through its setters.
        holder.favoriteClick = new FavoriteClickListener();
        holder.favoriteContainer = view.findViewById(R.id.includeFavoriteContainer);
        holder.favoriteContainer.setOnClickListener(holder.favoriteClick);

        // The holder is read back from the tag by bindView, getView and setStatusIcon.
        view.setTag(holder);
        return view;
    }


    /**
     * アイテムのビューを設定する。
     *
     * @param position アイテムのポジション
     * @param v　アイテムのビュー
     * @param result　アイテムの中身
     */
    private void bindView(final int position, View v, JobDetail result) {
        // A null item returns at once, leaving a recycled view showing its previous content.
        if(result == null)
            return;

        // 既読判定
        int textColor = ContextCompat.getColor(context, R.color.item_arbeitinfo_label_dark);
        // Jobs already in the read history use the read label color for the address, title and
        // income text.
        if(readHistory.hasReadInfo(result.getAid())){
            textColor = ContextCompat.getColor(context, R.color.item_arbeitinfo_label_dark_read);
        }

        ViewHolder holder = (ViewHolder) v.getTag();
        final JobDetail item = result;

        // 再利用されたビューの読み込み中の画像リクエストを取り消す
        if(holder.arbeitImageRequest != null)
            holder.arbeitImageRequest.cancelRequest();
        if(holder.ipLogoRequest != null)
            holder.ipLogoRequest.cancelRequest();

        // Closed jobs collapse to the expired cell and return early, so text, images and the star
        // are never bound for them.
        if (result.isClosed()){
            // 期限切れセルを表示
            holder.mainContainer.setVisibility(View.GONE);
            holder.expiredContainer.setVisibility(View.VISIBLE);
            holder.deleteContainer.setVisibility(View.INVISIBLE);
            v.findViewById(R.id.layoutArbeitContainerBackground).setBackgroundResource(
                    R.drawable.list_selector_arbeit_default);

            // Position -1 and a null item make a favorite tap on this row return early through the
            // guard in onClick.
            holder.favoriteClick.setPosition(-1);
            holder.favoriteClick.setItem(null);
            holder.favoriteClick.setView(null);

            // 削除モードなら削除チェックボックスを表示
            if (mode == MODE_DELETE) {
                // The tick is taken from checkedIds on every bind, so a recycled view never keeps
                // another row's tick.
                holder.deleteContainer.setVisibility(View.VISIBLE);
                holder.favoriteContainer.setClickable(false);
                holder.deleteCheck.setChecked(checkedIds.contains(item.getAid()));
            } else {
                holder.deleteContainer.setVisibility(View.INVISIBLE);
                holder.favoriteContainer.setClickable(true);
                holder.deleteCheck.setChecked(false);
            }
            return;
        }

        holder.addressText.setText(item.getAcmName());
        holder.addressText.setTextColor(textColor);
        holder.titleText.setText(item.getTitle());
        holder.titleText.setTypeface(Typeface.DEFAULT_BOLD);
        holder.titleText.setTextColor(textColor);
        // salary 給与
        holder.incomeText.setText("");
        holder.incomeText.setText(item.getIncomeText());
        holder.incomeText.setTextColor(textColor);
        // A nonempty station value gets the 駅 suffix, so 渋谷 is shown as 渋谷駅. Otherwise the
        // alternate field is shown as given. getAr2v must not return null here.
        if(!item.getAr2v().isEmpty()) {
            String stationInfo = item.getAr2v();
            holder.depositText.setText(stationInfo+"駅");
        } else {
            holder.depositText.setText(item.getAa3v());
        }
        // The logo URL is built from getAcl plus .png. The view is cleared first so a recycled row
        // does not show the previous logo while this one loads.
        String imageUrl = "http://jobsite.example/apps/logo/" + item.getAcl() + ".png";
        holder.ipLogo.setImageBitmap(null);
        // The returned container is kept so the next bind of this view can cancel the request.
        holder.ipLogoRequest = imageLoader.get(imageUrl, ImageLoader.getImageListener(holder.ipLogo, 0, 0));
        // 締切
            holder.expiredText.setText("");
        // Formats the deadline text. Text containing 月, or none of 日 and 時間, is shown as is.
        // Otherwise the first one- or two-digit number is enlarged in red, and text after it is
        // kept when the text contains 日, or appended inside the red span when it contains 時間.
        // Text with no digits is shown fully in red.
        if( item.getExpiredv() != null )
            if(!item.getExpiredv().isEmpty()) {
                //check expired
                Pattern pattern = Pattern.compile("([0-9０-９]{1,2})");
                Matcher m = pattern.matcher(item.getExpiredv());
                Pattern keigoPt = Pattern.compile("月");
                Matcher keigo = keigoPt.matcher(item.getExpiredv());
                Pattern keigoPt2 = Pattern.compile("日");
                Matcher keigo2 = keigoPt2.matcher(item.getExpiredv());
                Pattern keigoTime = Pattern.compile("時間");
                Matcher keigo3 = keigoTime.matcher(item.getExpiredv());

                // Traced example: あと3日 takes the 日 branch and renders あと small, 3 large and red,
                // and 日 small. 残り12時間 takes the 時間 branch and renders 残り small and 12時間 large and
                // red. Full-width digits also match the pattern.
                if (m.find()) {
                    if( keigo.find()){
                        holder.expiredText.setText(item.getExpiredv());
                    }
                    else if( keigo2.find()){
                        //split; -1 keeps the empty text after a number that ends it
                        String[] data = pattern.split(item.getExpiredv(), -1);
                        String firstText = data[0];
                        // data[1] holds only the text between the first and second number. For
                        // 3日と5時間 it is 日と, and the text after the second number is not shown.
                        String lastText = data[1];
                        String html = "<small>"+firstText+"</small>"+"<font color=\"red\"><BIG><b>"+m.group()+"</b></BIG></font>"+"<small>"+lastText+"</small>";
                        holder.expiredText.setText(Html.fromHtml(html));
                    }
                    else if( keigo3.find()){
                        String[] data = pattern.split(item.getExpiredv(), -1);
                        String firstText = data[0];
                        String lastText = m.group()+data[1];
                        String html = "<small>"+firstText+"</small>"+"<font color=\"red\"><BIG><b>"+lastText+"</b></BIG></font>";
                        holder.expiredText.setText(Html.fromHtml(html));
                    }
                    else {
                        holder.expiredText.setText(item.getExpiredv());
                    }
                }  else {
                    String html = "<font color=\"red\">"+item.getExpiredv()+"</font>";
                    holder.expiredText.setText(Html.fromHtml(html));
                }
           }

        holder.arbeitImage.setImageBitmap(null); // cancel reused
            holder.arbeitImageRequest = imageLoader.get(item.getImageUrl(), ImageLoader.getImageListener(holder.arbeitImage, 0, 0));
            // The photo container hides when the image file name is empty. The photo request above
            // is still issued either way, and getImageFile must not return null.
            if ( item.getImageFile().equals("")) {
                holder.workingImageContainer.setVisibility(View.GONE);
            } else {
                holder.workingImageContainer.setVisibility(View.VISIBLE);
            }
        // お気に入り状態
        int favorite = favoriteStore.getFavoriteFlag(item.getAid());
        // The stored favorite flag decides the star: 1 or more gives the filled star, and 0 or
        // less gives the plain one.
        setStatusIcon(favorite, position, v);

        // The background is reset on every bind because getView's tablet highlight may have
        // recolored this container during an earlier use of the view.
        v.findViewById(R.id.layoutArbeitMainContainer).setBackgroundResource(
                R.drawable.list_selector_arbeit_default);

        // 削除モードなら削除チェックボックスを表示
        if (mode == MODE_DELETE) {
            holder.deleteContainer.setVisibility(View.VISIBLE);
            holder.favoriteContainer.setClickable(false);
            holder.deleteCheck.setChecked(checkedIds.contains(item.getAid()));
        } else {
            holder.deleteContainer.setVisibility(View.INVISIBLE);
            holder.favoriteContainer.setClickable(true);
            holder.deleteCheck.setChecked(false);
        }

        // This restores the main cell and hides the expired one, undoing a closed-row state that a
        // recycled view may still carry.
        holder.mainContainer.setVisibility(View.VISIBLE);
        holder.expiredContainer.setVisibility(View.GONE);

        // イベントリスナ＆パラメタ
        holder.favoriteClick.setItem(item);
        // The listener is pointed at this bind's item, position and view, replacing whatever an
        // earlier row left in it.
        holder.favoriteClick.setPosition(position);
        holder.favoriteClick.setView(v);

        // These lines log the identity hashes of the view, its listener and the favorite
        // container, which show how recycled views are paired with listeners.
        Logger.infoFormat("SearchResultAdapter", "Position:%d", position);
        Logger.infoFormat("SearchResultAdapter", "View ID:%08X", v.hashCode());
        Logger.infoFormat("SearchResultAdapter", "EventListener:%08X", holder.favoriteClick.hashCode());
        Logger.infoFormat("SearchResultAdapter", "Event View:%08X", holder.favoriteContainer.hashCode());
    }

    /**
     * お気に入りアイコン設定
     */
    private void setStatusIcon(int statusLevel, final int position, View itemView){
        ViewHolder holder = (ViewHolder) itemView.getTag();
        ImageView star = holder.starIcon;

        // Example: onFavoriteClicked passes 0 or 1, so 0 gives the plain star and 1 gives the
        // filled star.
        if(statusLevel - 1 >= 0){
            star.setImageResource(R.drawable.ic_star_favorite);
        }else{
            star.setImageResource(R.drawable.ic_star_plain);
        }
    }

    /**
     * お気に入りボタンクリック時
     */
    protected boolean onFavoriteClicked(Boolean status, View itemView, int position, JobDetail item){
        boolean ret = false;

        // The new status inverts the current one: a current favorite (true) gives 0, meaning
        // remove, and a non-favorite gives 1, meaning add.
        int toggleStatus = status ? 0 : 1;

        // 状態変化を通知
        if(listener != null){
            // The star changes only when a listener is registered and returns true. Without a
            // listener, nothing is notified and the icon stays as it is.
            ret = listener.onToggle(this,position, item, toggleStatus);
            if(ret){
                setStatusIcon(toggleStatus, position, itemView);
            }
        }
        // Returns true whatever the listener answered.
        return true;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            v = createView(parent);
        }
        // レイアウト切り替えでviewが変わるとき
        ViewHolder holder = (ViewHolder) v.getTag();
        // A view built for the other layout type is replaced by a freshly created one instead of
        // being rebound.
        if(useDetailLayout != holder.detailLayout){
            v = createView(parent);
        }

        // results is used without a null check; this relies on getCount being 0 while no source is
        // set.
        bindView(pos, v, results.getItem(pos));

        //highlight selected job
        if(isTablet) {
            // Because of the one-based compare, highlightPosition 1 colors position 0.
            if (pos + 1 == highlightPosition) {
                v.findViewById(R.id.layoutArbeitMainContainer).setBackgroundColor(
                        v.getResources().getColor(R.color.item_arbeitinfo_cell_background_pressed));
            }
        }
        return v;
    }

    /**
     * モードを設定する。
     *
     * @param mode モード
     */
    public void setMode(int mode){
        this.mode = mode;
        this.notifyDataSetChanged();
    }

    /**
     * 検索結果を登録する。
     * @param results 検索結果
     */
    public void setResults(JobSource results) {
        this.results = results;
        this.notifyDataSetChanged();
    }

    public JobListAdapter(Context context, boolean useDetailLayout) {
        // The one-argument constructor runs first, so its default of true is then overwritten
        // here.
        this(context);
        this.useDetailLayout = useDetailLayout;
    }

    public int getMode() {
        return mode;
    }

    /**
     * 削除チェック済みのIDを設定する。
     *
     * @param checkedIds チェック済みのID
     */
    public void setCheckedIds(ArrayList<String> checkedIds) {
        // No refresh happens here; new ticks appear when rows are next bound, for example after
        // setMode or setResults.
        this.checkedIds = checkedIds;
    }

    /**
     * お気に入り状態を管理するプロバイダを登録する。
     *
     * @param fetcher FavoriteProvider
     */
    public void setFavoriteStore(FavoriteProvider fetcher) {
        this.favoriteStore = fetcher;
    }


    public void setShowExpired(boolean showExpired) {
        this.showExpired = showExpired;
    }

    public void setListener(FavoriteToggleListener listener) {
        this.listener = listener;
    }
    /**
     * Per-row cache of subviews, the layout type the row was created with, and the row's pending
     * image requests.
     */
    protected static class ViewHolder {
        /**作成時のレイアウト種別*/
        public boolean detailLayout;
        public View mainContainer;
        public View expiredContainer;
        public TextView addressText;
        public TextView titleText;
        public TextView incomeText;
        public TextView depositText;
        public ImageView ipLogo;
        public LinearLayout workingImageContainer;
        public ImageView arbeitImage;
        public ImageView starIcon;
        public TextView expiredText;
        public View favoriteContainer;
        public FavoriteClickListener favoriteClick;
        public ViewGroup deleteContainer;
        public CheckBox deleteCheck;
        @SuppressWarnings("unused")
        public ImageView[] thumbnails = new ImageView[3];

        /**
         * The pending requests are kept so that a later bind of the same view can cancel them
         * before loading new images.
         */
        public ImageLoader.ImageContainer ipLogoRequest;
        public ImageLoader.ImageContainer arbeitImageRequest;
    }

    /**
     * お気に入りボタンクリックイベントリスナ
     */
    public class FavoriteClickListener implements View.OnClickListener {
        private int position;
        private JobDetail item;
        private View view;

        @Override
        public void onClick(View v) {
            Logger.infoFormat("SearchResultAdapter", "Event Listener called. View:%08X", v.hashCode());
            Logger.infoFormat("SearchResultAdapter", "Position:%d", position);
            // view is null for closed rows, which log 0 here before the guard below returns.
            Logger.infoFormat("SearchResultAdapter", "View ID:%08X", java.util.Objects.hashCode(view));
            Logger.infoFormat("SearchResultAdapter", "EventListener:%08X", this.hashCode());
            if(position < 0 || item == null){
                return;
            }

            // The favorite state is read at tap time, not bind time, so the toggle starts from the
            // store's current value.
            boolean isFavorite = favoriteStore.isFavorite(item.getAid());
            onFavoriteClicked(isFavorite, view, position, item);
        }

        public void setView(View view) {
            this.view = view;
        }

        public void setItem(JobDetail item) {
            this.item = item;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Called on a favorite tap with toggleStatus 1 when the item was not a favorite and 0 when it
     * was. Return true to have the row's star redrawn for the new status.
     */
    public interface FavoriteToggleListener {
        public boolean onToggle(JobListAdapter adapter, int position, JobDetail result, int toggleStatus);
    }
}
