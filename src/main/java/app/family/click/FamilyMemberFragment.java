package app.family.click;

import android.os.Bundle;

import member.FamilyMemberPage;

/**
 * One page of FamilyMemberListActivity: page 0 lists the members (set/unset admin, mute/unmute,
 * kick, transfer patriarch from the row menu), page 1 the admins. All of the list and menu work is
 * {@link FamilyManageActivity}'s (that first-commit class is this page under another name); this
 * class adds the FamilyMemberPage face the activity drives and the type the
 * FamilyManage*ClickListener classes name (their static entries onMuteAdminClick,
 * onOpenChatAdminClick and onUnmuteAdminClick are inherited from FamilyManageActivity).
 * Layout R.layout.app_fragment_square_user_list (srl_refresh, rv_user); rows
 * R.layout.app_item_famify_member_list.
 */
public class FamilyMemberFragment extends FamilyManageActivity implements FamilyMemberPage {

    /**
     * position is the page (0 members, 1 admins); sortType the initial order.
     */
    public static FamilyMemberFragment newInstance(int position, long familyId, int sortType, boolean isExchangePatriarch) {
        FamilyMemberFragment instance = new FamilyMemberFragment();
        Bundle args = new Bundle();
        args.putInt("flag", position);
        args.putLong("family_id", familyId);
        args.putInt("sort_type", sortType);
        args.putBoolean("is_exchange_patriarch", isExchangePatriarch);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void update(int sortType) {
        if (getView() == null) {
            // Not created yet: the new order is read from the arguments in onViewCreated.
            if (getArguments() != null) {
                getArguments().putInt("sort_type", sortType);
            }
            return;
        }
        onSortTypeChanged(sortType);
    }
}
