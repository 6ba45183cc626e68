/*
 * Groups a flat JSON array of permission entries by their module value. Each distinct non-empty
 * module gets one SystemModel, and each kept entry becomes a FeatureModel inside it. Entries whose
 * remark is 视图权限 are dropped. findByModule and the no-argument add carry out the grouping, and
 * callers can use them later to look up or append modules.
 */
package service.suteng.com.suteng.util.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import service.suteng.com.suteng.util.HNJsonArray;
import service.suteng.com.suteng.util.HNJsonObject;

public class SystemModels extends ArrayList<SystemModel> {

    public static SystemModels CreateInstance(JSONArray array) {
        SystemModels sms = new SystemModels();

        //所有权限
        for (int i = 0; i < array.length(); i++) {

            JSONObject js = HNJsonArray.getJSONObject(array, i);

            if(HNJsonObject.getString(js,"remark").equals("视图权限")){
                continue;
            }

            String module = HNJsonObject.getString(js, "module");

            // For example, entries with modules A, B, A produce two SystemModels: A holds two
            // features and B one, in first-seen order.
            SystemModel sm = sms.findByModule(module);

            // An entry with an empty module is skipped even though the lookup above already ran,
            // so such entries never create a group.
            if(module.equals("")){
                continue;
            }
            if (sm == null) {
                // The new SystemModel gets only Module set. Its id, code, name and icon keep the
                // constructor defaults.
                sm = sms.add();
                sm.Module = module;
            }

            sm.featureModels.add(FeatureModel.CreateInstance(js));
        }
        return sms;
    }

    /**
     * Scans the list in order, skips null slots and returns the first element whose Module equals
     * the argument. Returns null when nothing matches.
     */
    public SystemModel findByModule(String module) {
        for (int i = 0; i < this.size(); i++) {
            SystemModel sm = get(i);
            if (sm == null) {
                continue;
            }

            if (sm.Module.equals(module)) {
                return sm;
            }
        }
        return null;
    }

    /**
     * Appends a fresh SystemModel and returns that same reference, so the caller's later changes
     * show up in the list.
     */
    public SystemModel add() {
        SystemModel sm = new SystemModel();
        add(sm);
        return sm;
    }
}
