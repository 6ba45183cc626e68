/*
 * Carries a CommentModel between Android components as a Parcelable. It writes the model's five
 * fields in a fixed order and reads them back in that same order into a fresh CommentModel.
 */
package service.suteng.com.suteng.util.information;

import android.os.Parcel;
import android.os.Parcelable;

import service.suteng.com.suteng.util.model.CommentModel;

public class RequestAssessInformation implements Parcelable {
    private CommentModel commentModel;

    public RequestAssessInformation(CommentModel commentModel) {
        this.commentModel = commentModel;
    }

    /**
     * Reads Id, Name, Level, Remarked and Remark in exactly the order writeToParcel writes them.
     * Adding or reordering a field in one place but not the other shifts every later value.
     */
    protected RequestAssessInformation(Parcel in) {
        commentModel = new CommentModel();
        commentModel.Id = in.readInt();
        commentModel.Name = in.readString();
        commentModel.Level = in.readInt();
        commentModel.Remarked = in.readInt();
        commentModel.Remark = in.readString();
    }

    public CommentModel getCommentModel() {
        return commentModel;
    }

    public void setCommentModel(CommentModel commentModel) {
        this.commentModel = commentModel;
    }

    public static final Creator<RequestAssessInformation> CREATOR = new Creator<RequestAssessInformation>() {
        @Override
        public RequestAssessInformation createFromParcel(Parcel in) {
            return new RequestAssessInformation(in);
        }

        @Override
        public RequestAssessInformation[] newArray(int size) {
            return new RequestAssessInformation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Requires commentModel to be non-null. The setter can replace it, so the values written
        // are those current at parceling time.
        dest.writeInt(commentModel.Id);
        dest.writeString(commentModel.Name);
        dest.writeInt(commentModel.Level);
        dest.writeInt(commentModel.Remarked);
        dest.writeString(commentModel.Remark);
    }
}
