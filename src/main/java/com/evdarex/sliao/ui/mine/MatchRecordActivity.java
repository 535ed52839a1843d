package com.evdarex.sliao.ui.mine;

import android.os.Bundle;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.ui.common.ChatUserListActivity;
import com.lingxinapp.live.R;

import java.util.List;

import app.api.match.MatchRecordApi;
import io.reactivex.Single;

/**
 * The people the signed-in user was matched with by random video or voice matching, newest first;
 * a row opens a chat with them. "type" (see createArguments) is the user's gender, which the record list is
 * asked for. Layout: R.layout.app_activity_match_record (vw_status, actionbar, rv_user, tv_empty;
 * item R.layout.app_item_match_record with iv_user_avatar, tv_user_name, tv_user_info).
 */
public class MatchRecordActivity extends ChatUserListActivity {

    public static final String EXTRA_TYPE = "type";

    public int type;

    public static Bundle createArguments(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_match_record;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        type = extras == null ? 0 : extras.getInt(EXTRA_TYPE);
    }

    @Override
    public int getTitleResId() {
        return R.string.app_match_record_title;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.app_item_match_record;
    }

    @Override
    public Single<List<TUser>> fetchPage(int pageNo, int pageSize) {
        return MatchRecordApi.fetchRecords(type, pageNo, pageSize);
    }
}
