/*
 * Builds a JobTypeTree from a JSON asset whose file name comes from a string resource.
 * readParentItems reads the whole asset as UTF-8 and takes the parentItems array from the first
 * element of the top-level array. loadTree turns each parent entry into a group (aca_p, name) and
 * each of its items into an unchecked item (aca, name, fullName), in file order.
 */
package app.jobtype;

import android.content.Context;

import com.calralix.job.arbeit.android.R;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobTypeLoader {
    /**
     * Replaced on every loadTree call with the array read from the asset.
     */
    private JSONArray parentItems;

    public JobTypeTree loadTree(Context context) throws JSONException{
        JobTypeTree tree = JobTypeTree.create();
        parentItems = readParentItems(context);
        for(int i = 0; parentItems.length() > i; i++){
            JSONObject parentItem = parentItems.getJSONObject(i);
            JobTypeGroup group = JobTypeGroup.create();
            group.setParentCode(parentItem.getString("aca_p"));
            group.setName(parentItem.getString("name"));
            JSONArray items = parentItem.getJSONArray("items");
            for(int j =0; items.length() > j; j++){
                JSONObject item = items.getJSONObject(j);
                JobTypeItem typeItem = JobTypeItem.create();
                typeItem.setCode(item.getString("aca"));
                typeItem.setName(item.getString("name"));
                typeItem.setFullName(item.getString("fullName"));
                // Every item starts unchecked; a saved selection is applied later through the
                // tree.
                typeItem.setChecked(false);
                group.addItem(typeItem);
            }
            // The group is added only after all its items, because addGroup indexes the group's
            // items by code at that moment and items added later would be missing from the code
            // map.
            tree.addGroup(group);
        }
        return tree;
    }

    /**
     * After printing the stack trace, returns null when the asset cannot be read or its JSON does
     * not have the expected shape.
     */
    private static JSONArray readParentItems(Context context){
        String jsonStr;
        try{
            InputStream in = context.getAssets().open(context.getResources().getString(R.string.job_type_resource));
            // The buffer is sized from available() and filled with a single read call before the
            // bytes are decoded.
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            in.close();
            jsonStr = new String(buffer, "UTF-8");
        }catch(IOException e){
            e.printStackTrace();
            return null;
        }

        try {
            return new JSONArray(jsonStr).getJSONObject(0).getJSONArray("parentItems");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
