/*
 * A named group of selectable job types with a parent code, where callers can check or uncheck all
 * of its items at once and ask whether all of them are checked.
 */
package app.jobtype;

import java.util.ArrayList;

public class JobTypeGroup {
    private String parentCode;
    private String name;
    private ArrayList<JobTypeItem> items;
    /**
     * The list is created here, so addItem can append without a null check.
     */
    private JobTypeGroup(){
        items = new ArrayList<>();
    }

    /**
     * The same value is given to each item in the group, overwriting any earlier per-item choice.
     */
    public void setChecked(Boolean isChecked){
        if(this.items != null){
            for(JobTypeItem item : items){
                item.setChecked(isChecked);
            }
        }
    }

    /**
     * Stops at the first unchecked item; an empty group reports true because the loop never runs.
     */
    public Boolean isAllChecked(){
        Boolean isAllChecked = true;
        if(this.items != null){
            for(JobTypeItem item : items){
                if(!item.isChecked()){
                    isAllChecked = false;
                    break;
                }
            }
        }
        return isAllChecked;
    }

    public static JobTypeGroup create(){
        return new JobTypeGroup();
    }

    public void addItem(JobTypeItem item){
        this.items.add(item);
    }

    public String getParentCode() {
        return parentCode;
    }

    public ArrayList<JobTypeItem> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public void setName(String name) {
        this.name = name;
    }
}
