package app.mine.click;

import android.os.Bundle;
import android.view.View;

import mine.FunctionPage;
import share.SharePage;

/**
 * One page of the invite screen, hosted three times by UserShareActivity (flag 0 invitation
 * income per invitee, 1 the invitee list with today's/total counts, 2 the invitation rank). All of
 * the list work is {@link FunctionPage}'s; this class is the type the activity and
 * FunctionClickListener know, and it routes the empty view's "invite now" click back to the
 * activity (presenter.onCancel via FunctionPage.performRetryClick).
 * Layout R.layout.app_fragment_user_share (rv_user_list); empty view
 * R.layout.app_item_user_share_empty (tv_context).
 */
public class UserShareFragment extends FunctionPage implements SharePage {

    public static UserShareFragment newInstance(int flag) {
        UserShareFragment fragment = new UserShareFragment();
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        fragment.setArguments(args);
        return fragment;
    }

    public static void handleRetryClick(UserShareFragment owner, View view) {
        FunctionPage.performRetryClick(owner, view);
    }
}
