/*
 * Runs the startup chain on the splash screen, then routes to login or the main screen. Each step
 * subscribes to an Rx source bound to ON_DESTROY through AutoDispose and calls the next step from
 * its result. The order is initStorage, checkLoginState (with a consent dialog until agreed),
 * requireImei, checkVersion, then checkConfig. The success of checkConfig downloads dynamic
 * resources and calls navigateNext. checkVersion also starts a separate version-update check
 * through static methods that accept any LifecycleOwner. Storage, server-config and config-status
 * failures each show a retry dialog that restarts its own step.
 */
package com.evdarex.sliao.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.lingxinapp.live.R;
import com.tencent.mmkv.MMKV;
import com.evdarex.centralhub.services.config.beans.AndroidBean;
import com.evdarex.centralhub.services.config.beans.ServerConfigBean;
import com.evdarex.sliao.ui.widget.PrivacyPolicyDialog;
import com.evdarex.uikit.dialog.CommonDialog;

import datacenter.ServerConfigCenter;

import app.base.ui.BaseActivity;

import app.notice.ConfigManager;
import app.notice.UserManager;

import app.config.model.ConfigProvider;

import app.locator.ServiceLocator;

import app.im.callbacks.BooleanSource;
import app.im.callbacks.DeviceIdProvider;
import app.im.callbacks.Logger;
import app.im.callbacks.StateNotifier;
import app.im.callbacks.StatusProvider;
import app.im.callbacks.TransferCallback;

import dynamic.DynamicResourceManager;

import app.navigation.ActivityNavigator;
import app.navigation.AppConfigProvider;

import startup.AndroidConfigHandler;
import app.notification.RouteManager;
import startup.StorageInitializer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import response.ApiResponse;

import server.ApiServerConfig;

import resource.DynamicResourceApi;

import video.VideoModule;

import app.media.ResourceLoader;

import initializer.ConfigInitializer;

import serviceimpl.DeviceIdProviderFactory;
import serviceimpl.HttpHeaderFactory;
import serviceimpl.StateNotifierFactory;
import serviceimpl.StatusProviderFactory;
import serviceimpl.TransferCallbackFactory;

import launch.LaunchState;

import me.jessyan.autosize.internal.CancelAdapt;
import com.uber.autodispose.AutoDispose;
import io.reactivex.internal.functions.Functions;

/**
 * CancelAdapt opts this screen out of AutoSize's density adaptation.
 */
public class SplashActivity extends BaseActivity implements CancelAdapt {
    /**
     * Each dialog is built on the first failure of its step and reused afterwards, so a retry that
     * fails again shows the same instance rather than a new one.
     */
    public CommonDialog configErrorDialog;
    public CommonDialog analysisErrorDialog;
    public CommonDialog editionErrorDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first splash of a task runs the chain; later instances over a running task
        // finish at once. The flag is set before initStorage so the chain cannot start twice.
        if (LaunchState.getInstance().isLaunched() && !isTaskRoot()) {
            finish();
            return;
        }

        LaunchState.getInstance().setLaunched(true);
        initStorage();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        // The notifier is registered on first need, and update then runs on every user interaction
        // with this screen.
        if (ServiceLocator.getInstance(StateNotifier.class) == null) {
            ServiceLocator.register(StateNotifier.class, StateNotifierFactory.create());
        }
        ServiceLocator.getInstance(StateNotifier.class).update();
    }

    /**
     * Reached from onServerConfig or from the config-error retry, which registers these services
     * again on each attempt. It makes sure a BooleanSource exists and starts a resource fetch. It
     * then requests the config status: success goes to onConfigReady and failure to
     * showConfigError.
     */
    @SuppressLint({"AutoDispose", "CheckResult"})
    public final void checkConfig() {

        ServiceLocator.register(TransferCallback.class, TransferCallbackFactory.create());
        ServiceLocator.register(service.ToastService.class, serviceimpl.ToastServiceFactory.create());
        ServiceLocator.register(service.LoadingService.class, serviceimpl.LoadingServiceFactory.create());
        if (ServiceLocator.getInstance(BooleanSource.class) == null) {
            Log.e("init","IHttpHeader is null");
            ServiceLocator.register(BooleanSource.class, HttpHeaderFactory.create());
        }
        Log.i("测试","开始检查配置1");
        // This fetch runs on its own: its value is dropped and an error is only logged, so it does
        // not hold back the config check below.
        DynamicResourceApi.fetchResources()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(),
                        throwable -> logBeautyInitError(throwable));

        ConfigManager.getInstance().fetchConfigStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onConfigReady,
                        throwable -> showConfigError(throwable));
    }

    /**
     * The resource download is started alongside navigation. Its subscription is bound to this
     * activity and is disposed when the activity is destroyed.
     */
    private void onConfigReady(Boolean value) throws Exception {
        downloadDynamicResource(this);
        navigateNext();
    }

    public final void navigateNext() {
        // An empty or null token opens openLoginForbidden; any other token goes to the main screen
        // through RouteManager.
        if (TextUtils.isEmpty(UserManager.getInstance().getToken())) {
            ActivityNavigator.getInstance().openLoginForbidden(this, null);
            return;
        }
        RouteManager.getInstance().navigateToMain(this);
    }

    /**
     * Marks dynamic resources as downloading and preloads ResourceLoader before the VideoModule
     * download. Once that download emits, flatMap runs DynamicResourceApi.fetchResources, and its
     * result or error is only logged. The subscription lives as long as the given owner.
     */
    public static void downloadDynamicResource(LifecycleOwner lifecycleOwner) {
        DynamicResourceManager.getInstance().setDownloading(true);
        ResourceLoader.preload();

        VideoModule module = ServiceLocator.getInstance(VideoModule.class);

        // 下载动态资源
        module.download()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(value -> loadDynamicResources(value))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(value -> onDynamicResourceDownloaded(value),
                        throwable -> onDynamicResourceError(throwable));
    }

    public final void checkLoginState() {
        // Consent comes before any device-id access: without it only the dialog runs, and
        // requireImei is reached through its agree button.
        if (!ConfigManager.getInstance().isPrivacyAgreed()) {

            showPrivacyDialog();
        } else {
            // checkConfig runs later in the chain, so the BooleanSource must be created here when
            // it is missing.
            BooleanSource flagSource = ServiceLocator.getInstance(BooleanSource.class);
            if (flagSource == null) {
                ServiceLocator.register(BooleanSource.class, HttpHeaderFactory.create());
                flagSource = ServiceLocator.getInstance(BooleanSource.class);
            }

            flagSource.getFlag();
            requireImei();
        }
    }

    public final void showPrivacyDialog() {
        Log.d("测试","showPrivacyDialog");
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this);
        // Declining exits the whole app. Agreeing stores consent before continuing, so later
        // launches skip the dialog and go straight to requireImei.
        dialog.setCallback(new PrivacyPolicyDialog.Callback() {
            @Override
            public void onDisagree(PrivacyPolicyDialog dialog) {
                com.blankj.utilcode.util.AppUtils.exitApp();
            }

            @Override
            public void onAgree(PrivacyPolicyDialog dialog) {
                dialog.dismiss();
                ConfigManager.getInstance().setPrivacyAgreed();
                retryRequireImei(SplashActivity.this);
            }
        });
        dialog.show();
    }

    /**
     * Fetches the device id from a DeviceIdProvider that is created on first use. Success and
     * failure both continue to checkVersion, so a missing id does not stop startup, and the value
     * is not kept here.
     */
    public final void requireImei() {
        Log.d("requireIMEI","requireIMEI");
        DeviceIdProvider deviceIdProvider = ServiceLocator.getInstance(DeviceIdProvider.class);
        if (deviceIdProvider == null) {
            ServiceLocator.register(DeviceIdProvider.class, DeviceIdProviderFactory.create());
            deviceIdProvider = ServiceLocator.getInstance(DeviceIdProvider.class);
        }

        deviceIdProvider.getImsi()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onImeiReady, this::onImeiError);
    }

    private void onImeiReady(String value) throws Exception {
        checkVersion();
    }

    private void onImeiError(Throwable e) throws Exception {
        checkVersion();
    }

    /**
     * Points ApiServerConfig at the API server of the config held by ServerConfigCenter, then
     * reloads the config through ConfigProvider. A failed load is replaced by that held config, so
     * the chain still moves on to onServerConfig. Errors that get past that replacement reach
     * onServerConfigError. The version-update check then starts with an empty follow-up.
     */
    public final void checkVersion() {
        Log.d("测试","版本检查");
        ConfigInitializer.getInstance().init();
        ConfigManager configManager = ConfigManager.getInstance();
        if (configManager == null) {
            return;
        }
        try {
            ConfigProvider configProvider = ServiceLocator.getInstance(ConfigProvider.class);
            if (configProvider == null) {
                Log.d("IConfigProvider","IConfigProvider is null");
                ServiceLocator.register(ConfigProvider.class, AppConfigProvider.getInstance());
                configProvider = ServiceLocator.getInstance(ConfigProvider.class);
            }
            ServerConfigBean serverConfig = ServerConfigCenter.getInstance().getServerConfig();
            ApiServerConfig.getInstance().setApiServer(serverConfig.getData().getApiServer());

            configManager.loadConfig(configProvider)
                    .onErrorReturn(e -> fallbackConfig(serverConfig, e))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::onServerConfig, this::onServerConfigError);

            checkVersionUpdate(this, () -> noop());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it can run against any LifecycleOwner. fetchConfig emits a Single of the Android
     * config, and onDownloadChecked subscribes to it in turn. A successful response goes through
     * AndroidConfigHandler, a failed one goes straight to fetchAppConfig, and errors at either
     * level are only printed.
     */
    public static void checkVersionUpdate(LifecycleOwner lifecycleOwner, Runnable nextTask) {
        Log.d(TAG,"检查版本更新: 过渡页");
        ConfigManager commonRepository = ConfigManager.getInstance();

        if (commonRepository == null) {
            Log.e("CommonRepository", "CommonRepository is null");
            return;
        }
        try {
            ConfigProvider configProvider = ServiceLocator.getInstance(ConfigProvider.class);
            if (configProvider == null) {
                ServiceLocator.register(ConfigProvider.class, AppConfigProvider.getInstance());
                configProvider = ServiceLocator.getInstance(ConfigProvider.class);


                // init runs here only when the provider had to be registered; checkVersion has
                // already called it before reaching this point.
                ConfigInitializer.getInstance().init();
            }
            // 检查版本更新
            commonRepository.fetchConfig(configProvider)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(value -> onDownloadChecked(lifecycleOwner, nextTask, value),
                            throwable -> {
                                throwable.printStackTrace();
                            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onDownloadChecked(
            LifecycleOwner lifecycleOwner,
            Runnable nextTask,
            Single<ApiResponse<AndroidBean>> value) throws Exception {
        value.observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(response -> handleAndroidConfig(lifecycleOwner, nextTask, response),
                        throwable -> {
                            throwable.printStackTrace();
                        });
    }

    public static void handleAndroidConfig(
            LifecycleOwner lifecycleOwner,
            Runnable nextTask, ApiResponse<AndroidBean> response) throws Exception {
        if (response.isSuccess()) {
            // The follow-up is handed to AndroidConfigHandler, so fetchAppConfig runs only if the
            // handler invokes it.
            AndroidConfigHandler.getInstance().handle(response.getData(), () -> recheckAppConfig(lifecycleOwner, nextTask));
        } else {
            fetchAppConfig(lifecycleOwner, nextTask);
        }
    }

    public static void recheckAppConfig(LifecycleOwner lifecycleOwner, Runnable nextTask) {
        fetchAppConfig(lifecycleOwner, nextTask);
    }

    @SuppressLint({"AutoDispose", "CheckResult"})
    public static void fetchAppConfig(LifecycleOwner lifecycleOwner, Runnable nextTask) {

        // The same config-status request that checkConfig makes. On success, onConfigLoaded
        // downloads resources and runs nextTask; a failure is printed and offers no retry dialog.
        ConfigManager.getInstance().fetchConfigStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(value -> onConfigLoaded(lifecycleOwner, nextTask, value),
                        Throwable::printStackTrace);
    }

    public static void onConfigLoaded(LifecycleOwner lifecycleOwner, Runnable nextTask, Boolean value) throws Exception {
        downloadDynamicResource(lifecycleOwner);
        nextTask.run();
    }

    private void onServerConfigError(Throwable throwable) throws Exception {
        showEditionError();
    }

    /**
     * The API server is set again from the freshly loaded config, replacing the one that
     * checkVersion took from the held config, before checkConfig sends its requests.
     */
    private void onServerConfig(ServerConfigBean value) throws Exception {
        ApiServerConfig.getInstance().setApiServer(value.getData().getApiServer());
        checkConfig();
    }

    /**
     * First step of the chain and the target of the analysis-error retry. MMKV is initialized only
     * together with the first StatusProvider registration, so a retry reuses the existing
     * provider. Its status flow then leads to onStorageReady or, on error, to showAnalysisError.
     */
    public final void initStorage() {
        if (ServiceLocator.getInstance(StatusProvider.class) == null) {
            MMKV.initialize(this);
            ServiceLocator.register(StatusProvider.class, StatusProviderFactory.create());
        }

        ServiceLocator.getInstance(StatusProvider.class)
                .getStatusFlow()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onStorageReady, this::onStorageError);
    }

    private void onStorageReady(Boolean value) throws Exception {
        StorageInitializer.init();
        checkLoginState();
    }

    private void onStorageError(Throwable e) throws Exception {
        showAnalysisError();
    }

    /**
     * Only retry button text is set, so the dialog's negative callback just logs; the positive
     * button restarts checkConfig.
     */
    public final void showConfigError(Throwable throwable) {
        throwable.printStackTrace();
        Log.e(TAG, "配置失败: ", throwable);
        if (configErrorDialog == null) {
            configErrorDialog = new CommonDialog(this)
                    .setTitle(getString(R.string.app_common_dialog_title))
                    .setMessage(getString(R.string.app_splash_configure_error) + throwable.getMessage())
                    .setCancelable(true)
                    .setPositiveText(getString(R.string.app_common_retry))
                    .setListener(new CommonDialog.Listener() {
                        @Override
                        public void onNegativeClick(CommonDialog dialog) {
                            ServiceLocator.getInstance(Logger.class).v(getTag(), "unexpected onNegativeClick");
                        }

                        @Override
                        public void onPositiveClick(CommonDialog dialog) {
                            dialog.dismiss();
                            retryCheckConfig(SplashActivity.this);
                        }
                    });
        }

        configErrorDialog.show();
    }

    /**
     * Retries initStorage after the storage status flow fails.
     */
    public final void showAnalysisError() {
        if (analysisErrorDialog == null) {
            analysisErrorDialog = new CommonDialog(this)
                    .setTitle(getString(R.string.app_common_dialog_title))
                    .setMessage(getString(R.string.app_splash_analysis_error))
                    .setCancelable(true)
                    .setPositiveText(getString(R.string.app_common_retry))
                    .setListener(new CommonDialog.Listener() {
                        @Override
                        public void onNegativeClick(CommonDialog dialog) {
                            ServiceLocator.getInstance(Logger.class).v(getTag(), "unexpected onNegativeClick");
                        }

                        @Override
                        public void onPositiveClick(CommonDialog dialog) {
                            dialog.dismiss();
                            retryInitStorage(SplashActivity.this);
                        }
                    });
        }

        analysisErrorDialog.show();
    }

    /**
     * Retries checkVersion after the server config could not be loaded.
     */
    public final void showEditionError() {
        if (editionErrorDialog == null) {
            editionErrorDialog = new CommonDialog(this)
                    .setTitle(getString(R.string.app_common_dialog_title))
                    .setMessage(getString(R.string.app_splash_edition_error))
                    .setCancelable(true)
                    .setPositiveText(getString(R.string.app_common_retry))
                    .setListener(new CommonDialog.Listener() {
                        @Override
                        public void onNegativeClick(CommonDialog dialog) {
                            ServiceLocator.getInstance(Logger.class).v(getTag(), "unexpected onNegativeClick");
                        }

                        @Override
                        public void onPositiveClick(CommonDialog dialog) {
                            dialog.dismiss();
                            retryVersionCheck(SplashActivity.this);
                        }
                    });
        }

        editionErrorDialog.show();
    }

    /**
     * Error handler for checkConfig's resource fetch; logging at warning level is the only
     * reaction.
     */
    public static void logBeautyInitError(Throwable throwable) throws Exception {
        Log.w(TAG, "初始化美颜失败1: " + throwable.getLocalizedMessage());
    }

    /**
     * These static forwarders let dialog and consent callbacks restart one step on the given
     * activity, and the chain continues from that step.
     */
    public static void retryCheckConfig(SplashActivity activity) {
        activity.checkConfig();
    }

    public static void retryInitStorage(SplashActivity activity) {
        activity.initStorage();
    }

    public static void retryVersionCheck(SplashActivity activity) {
        activity.checkVersion();
    }

    public static void retryRequireImei(SplashActivity activity) {
        activity.requireImei();
    }

    /**
     * Empty follow-up that checkVersion passes to checkVersionUpdate; on that path, navigation
     * comes from onConfigReady instead.
     */
    public static void noop() {

    }

    public static final String TAG = "SplashActivity";

    /**
     * Used by onErrorReturn in checkVersion: the error is dropped and the config read before the
     * request is emitted in place of the failed load.
     */
    public static ServerConfigBean fallbackConfig(ServerConfigBean bean, Throwable throwable) throws Exception {
        return bean;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Called through flatMap once VideoModule's download emits. The emitted value is ignored, and
     * the fetch result becomes what onDynamicResourceDownloaded logs.
     */
    public static SingleSource<Boolean> loadDynamicResources(Boolean value) throws Exception {
        return DynamicResourceApi.fetchResources();
    }

    public static void onDynamicResourceDownloaded(Boolean value) throws Exception {
        Log.d(TAG, "动态资源下载: " + value);
    }

    public static void onDynamicResourceError(Throwable e) throws Exception {
        Log.w(TAG, "Download dy resource exception: " + e.getLocalizedMessage());
    }
}
