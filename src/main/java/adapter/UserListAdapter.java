package adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;

import app.model.UserListItem;
import app.task.TaskItem;
import data.ListItem;

/**
 * The home user list: user cards (R.layout.app_item_home_user) and, between them, task cards
 * (R.layout.app_item_home_task). The page binds each kind; a highlighted user row is passed on as
 * isSmallRedBk.
 */
public abstract class UserListAdapter extends BaseMultiItemQuickAdapter<ListItem, BaseViewHolder> {

    public UserListAdapter() {
        super(null);
        addItemType(ListItem.TYPE_USER, R.layout.app_item_home_user);
        addItemType(ListItem.TYPE_TASK, R.layout.app_item_home_task);
    }

    @Override
    protected void convert(BaseViewHolder helper, ListItem item) {
        if (item.getType() == ListItem.TYPE_TASK) {
            convertTaskItem(helper, (TaskItem) item.getData());
        } else {
            convertUserItem(helper, item.isHighlighted(), (UserListItem) item.getData());
        }
    }

    public abstract void convertUserItem(BaseViewHolder helper, boolean isSmallRedBk, UserListItem item);

    public abstract void convertTaskItem(BaseViewHolder helper, TaskItem taskItem);
}
