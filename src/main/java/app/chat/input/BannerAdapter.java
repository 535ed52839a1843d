package app.chat.input;

import android.app.Activity;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.evdarex.datacenter.http.modules.base.base.common.beans.BannersBean;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

import app.navigation.ActivityNavigator;

/**
 * The image banner of the message page: one server banner per page, its image filling the page.
 */
public class BannerAdapter extends BannerImageAdapter<BannersBean.BannerBean> {

    public BannerAdapter(List<BannersBean.BannerBean> data) {
        super(data);
    }

    @Override
    public void onBindView(BannerImageHolder holder, BannersBean.BannerBean data, int position, int size) {
        Glide.with(holder.imageView).load(data.getImage()).into(holder.imageView);
    }

    /**
     * Opens the page a banner links to; a banner without a link does nothing.
     */
    public static class BannerClickListener implements OnBannerListener<BannersBean.BannerBean> {
        public final Activity activity;

        public BannerClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void OnBannerClick(BannersBean.BannerBean data, int position) {
            if (data != null && !TextUtils.isEmpty(data.getUrl())) {
                ActivityNavigator.getInstance().openWebPage(activity, data.getUrl());
            }
        }
    }
}
