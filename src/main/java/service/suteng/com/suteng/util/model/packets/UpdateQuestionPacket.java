/*
 * Sends an edited question with command 0x27. When getProtocol runs, toJsonString copies UserId,
 * the fields of questionModel and the position from positionModel into one flat JSON object.
 */
package service.suteng.com.suteng.util.model.packets;

import org.json.JSONObject;

import service.suteng.com.suteng.util.model.PositionModel;
import service.suteng.com.suteng.util.model.QuestionModel;

public class UpdateQuestionPacket extends SuperPacket {
    public int UserId = -1;
    /**
     * This starts as a new QuestionModel, so callers can either fill it in place or replace it.
     */
    public QuestionModel questionModel = new QuestionModel();
    /**
     * This has no default value, so set it directly or through setPositionModel before
     * serialization.
     */
    public PositionModel positionModel;

    public PositionModel getPositionModel() {
        return positionModel;
    }

    public void setPositionModel(PositionModel positionModel) {
        this.positionModel = positionModel;
    }

    public UpdateQuestionPacket()
    {
        super(0x27);
    }

    @Override
    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", UserId);
            obj.put("id", questionModel.getId());
            obj.put("product_id", questionModel.getProduct_id());
            obj.put("keywords", questionModel.getKeywords());
            obj.put("contactor_phone", questionModel.getContactor_phone());
            obj.put("contactor_name", questionModel.getContactor_name());
            obj.put("address", questionModel.getAddress());
            obj.put("title", questionModel.getTitle());
            obj.put("detail", questionModel.getDetail());
            obj.put("images", questionModel.getImages());
            // This line runs last and sits inside a catch of every exception. If positionModel is
            // null, the failure is discarded and the JSON is returned with all the earlier keys
            // but no position key.
            obj.put("position", positionModel.toJSONObject());

        } catch (Exception e) {
        }
        return obj.toString();
    }
}
