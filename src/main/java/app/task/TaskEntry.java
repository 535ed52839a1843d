package app.task;

/**
 * The fields a task row of the app API has wherever it is listed (the user's task list, the chat tasks):
 * id, type, state (read by the screens as status), title and the reward text, mapped by Gson field by field.
 */
public class TaskEntry {
    public int status;
    public long id;
    public int type;
    public String title;
    public String rewardText;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return status;
    }

    public void setState(int state) {
        this.status = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRewardText() {
        return rewardText;
    }

    public void setRewardText(String rewardText) {
        this.rewardText = rewardText;
    }
}
