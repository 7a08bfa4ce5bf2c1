/*
 * Keeps job-type groups in order, plus a code-to-item map over the same item objects, so checking
 * an item by code also shows in its group's list. Positions describe a flat list where each group
 * is one header row followed by one row per item. Each position method walks the groups and adds
 * group size plus one to reach the next header. Example: groups of 2 and 3 items give a header at
 * 0, items at 1 and 2, a header at 3 and items at 4 to 6.
 */
package app.jobtype;

import java.util.ArrayList;
import java.util.HashMap;

public class JobTypeTree{
    private ArrayList<JobTypeGroup> groups;
    /**
     * When two items share a code, the later one replaces the earlier one here; the earlier item
     * stays in its group but cannot be reached by code.
     */
    private HashMap<String, JobTypeItem> itemsByCode;
    private JobTypeTree(){
        groups = new ArrayList<>();
        itemsByCode = new HashMap<>();
    }

    public void addGroup(JobTypeGroup group) {
        this.groups.add(group);
        for(JobTypeItem item : group.getItems()){
            itemsByCode.put(item.getCode(), item);
        }
    }

    /**
     * Goes through the code map, so an item hidden by a duplicate code is not cleared.
     */
    public void clearChecked(){
        for(String code : itemsByCode.keySet()){
            itemsByCode.get(code).setChecked(false);
        }
    }

    // Positions are flat rows: each group is one header row followed by its items. A header row
    // has no item, so it gives null.
    public JobTypeItem getItem(int position){
        int index = 0;
        for(int i = 0; groups.size() > i ; i++){
            JobTypeGroup group = groups.get(i);
            // Example with group sizes 2 and 3 at position 5: the first group fails since 5 > 2,
            // index becomes 3, then 3 < 5 <= 6 holds and item 5 - 3 - 1 = 1 of the second group is
            // returned. A header row or a row past the end returns null.
            if(index < position && position <= group.getItems().size() + index){
                return group.getItems().get(position - index - 1);
            }
            index += group.getItems().size() + 1;
        }
        return null;
    }

    public String getNameByCode(String code){
        // The code must be in the map: for an unknown code get returns null and calling getName on
        // it throws NullPointerException.
        return this.getItemsByCode().get(code).getName();
    }

    /**
     * Returns a group only when position is exactly its header row; an item row or a row past the
     * end gives null.
     */
    public JobTypeGroup getGroup(int position){
        int index = 0;
        for(JobTypeGroup group : getGroups()){
            if(index == position){
                return group;
            }
            index += group.getItems().size() + 1;
        }
        return null;
    }

    /**
     * Codes come in group order and then item order within each group; an empty list means nothing
     * is checked.
     */
    public ArrayList<String> getCheckedCodes(){
        if(groups != null){
            ArrayList<String> checkedCodes = new ArrayList<>();
            for(int i= 0; groups.size() > i; i++){
                for(JobTypeItem item : groups.get(i).getItems()){
                    if(item.isChecked()) checkedCodes.add(item.getCode());
                }
            }
            return checkedCodes;
        }
        return null;
    }

    /**
     * Any position that is not a header counts as an item, including negative positions and
     * positions past the last row.
     */
    public boolean isItem(int position){
        int index = 0;
        for(JobTypeGroup group : getGroups()){
            if(index == position){
                return false;
            }
            index += group.getItems().size() + 1;
        }
        return true;
    }

    public boolean isGroupHeader(int position){
        int index = 0;
        for(JobTypeGroup group : getGroups()){
            if(index == position){
                return true;
            }
            index += group.getItems().size() + 1;
        }
        return false;
    }

    /**
     * Only sets the given codes to checked and leaves others as they are, so call clearChecked
     * first to replace a selection; each code must be in the map or get returns null and the call
     * throws.
     */
    public void setChecked(ArrayList<String> checkedCodes){
        if(checkedCodes.size() > 0){
            for(String code : checkedCodes){
                itemsByCode.get(code).setChecked(true);
            }
        }
    }

    public static JobTypeTree create(){
        return new JobTypeTree();
    }

    public HashMap<String, JobTypeItem> getItemsByCode() {
        return itemsByCode;
    }

    public ArrayList<JobTypeGroup> getGroups() {
        return groups;
    }
}
