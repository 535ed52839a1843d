package data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of the home user list: a user card (TYPE_USER, data is an app.model.UserListItem) or a
 * task card (TYPE_TASK, data is an app.task.TaskItem). A highlighted row is drawn on the small red
 * background.
 */
public class ListItem implements MultiItemEntity {

    public static final int TYPE_USER = 0;
    public static final int TYPE_TASK = 1;

    private int type;
    private Object data;
    private boolean highlighted;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
