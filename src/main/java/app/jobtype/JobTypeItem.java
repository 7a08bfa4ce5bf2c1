/*
 * A single selectable job type with a code, a short and a full name, and a checked flag that
 * starts false; instances come from create and are filled through setters.
 */
package app.jobtype;

public class JobTypeItem {
    private String fullName;
    private String code;
    private String name;
    private boolean checked;
    private JobTypeItem(){
        checked = false;
    }

    public static JobTypeItem create(){
        return new JobTypeItem();
    }

    public String getFullName() {
        return fullName;
    }

    public String getCode() {
        return code;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getName() {
        return name;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setName(String name) {
        this.name = name;
    }
}
