package app.media;

import ab.r;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.Collections;
import java.util.List;

import qo.q_2;
import qo.s_2;

/**
 * Each pick method opens the picker inside the lambda given to q_2.e and answers through the
 * holder's callback. Single-item variants deliver only the first selected item; list variants pass
 * the whole list on.
 */
public class PictureSelectorHelper {

    public static q_2<dg.a_2<nb.a_2>> pickImageActivity(Activity activity,
                                                                       ResultHolder holder) {
        return q_2.<dg.a_2<nb.a_2>>e(subscriber -> subscribeImageActivity(holder, activity, subscriber))
                .u(to.a_2.a());
    }

    public static void subscribeImageActivity(ResultHolder holder,
                                               Activity activity, s_2<dg.a_2<nb.a_2>> subscriber) throws Exception {
        // The callback is set before the picker is launched, so a result never meets an empty
        // holder from this pick. A holder has one callback slot: a second pick on the same holder
        // replaces the first subscriber's callback, and the first subscriber never gets a result.
        holder.setCallback(list -> deliverFirstResult(subscriber, list));
        r model = ab.s_2.a(activity)
                .g(jb.a_2.w());
        configureSingle(model, 10)
                .r(257)
                .d(holder.getLauncher());
    }

    public static void deliverFirstResult(s_2<dg.a_2<nb.a_2>> emitter,
                                           List<nb.a_2> list) {
        // Only the first item is kept. An empty list becomes dg.a_2.a(); parseResultList also
        // returns an empty list when A() is not -1 or z() is null.
        emitter.onSuccess(list.isEmpty() ? dg.a_2.a() : dg.a_2.e(list.get(0)));
    }

    public static q_2<dg.a_2<nb.a_2>> pickImageFragment(Fragment fragment,
                                                                       ResultHolder holder) {
        return q_2.<dg.a_2<nb.a_2>>e(subscriber -> subscribeImageFragment(holder, fragment, subscriber))
                .u(to.a_2.a());
    }

    public static void subscribeImageFragment(ResultHolder holder,
                                               Fragment fragment, s_2<dg.a_2<nb.a_2>> subscriber) throws Exception {
        holder.setCallback(list -> deliverFirstResultFragment(subscriber, list));
        r model = ab.s_2.b(fragment)
                .g(jb.a_2.w());
        configureSingle(model, 10)
                .r(257)
                .d(holder.getLauncher());
    }

    public static void deliverFirstResultFragment(s_2<dg.a_2<nb.a_2>> emitter,
                                                   List<nb.a_2> list) {
        emitter.onSuccess(list.isEmpty() ? dg.a_2.a() : dg.a_2.e(list.get(0)));
    }

    public static q_2<dg.a_2<nb.a_2>> pickImagesActivity(Activity activity,
                                                                        ResultHolder holder, int selectionLimit) {
        // Although selectionLimit is passed to the picker, only the first selected item is
        // delivered.
        return q_2.<dg.a_2<nb.a_2>>e(subscriber -> subscribeCameraActivity(holder, activity, selectionLimit,
                        subscriber))
                .u(to.a_2.a());
    }

    public static void subscribeCameraActivity(ResultHolder holder,
                                                Activity activity, int selectionLimit, s_2<dg.a_2<nb.a_2>> subscriber) throws Exception {
        holder.setCallback(list -> deliverFirstCameraResult(subscriber, list));
        r model = ab.s_2.a(activity)
                .g(jb.a_2.s());
        configureSingle(model, selectionLimit)
                .r(259)
                .d(holder.getLauncher());
    }

    public static void deliverFirstCameraResult(s_2<dg.a_2<nb.a_2>> emitter,
                                                 List<nb.a_2> list) {
        emitter.onSuccess(list.isEmpty() ? dg.a_2.a()
                : dg.a_2.e(list.get(0)));
    }

    public static q_2<dg.a_2<nb.a_2>> pickImagesFragment(Fragment fragment,
                                                                        ResultHolder holder, int selectionLimit) {
        return q_2.<dg.a_2<nb.a_2>>e(subscriber -> subscribeCameraFragment(holder, fragment, selectionLimit,
                        subscriber))
                .u(to.a_2.a());
    }

    public static void subscribeCameraFragment(ResultHolder holder,
                                                Fragment fragment, int selectionLimit, s_2<dg.a_2<nb.a_2>> subscriber) throws Exception {
        holder.setCallback(list -> deliverFirstCameraFragmentResult(subscriber, list));
        r model = ab.s_2.b(fragment)
                .g(jb.a_2.s());
        configureSingle(model, selectionLimit)
                .r(259)
                .d(holder.getLauncher());
    }

    public static void deliverFirstCameraFragmentResult(s_2<dg.a_2<nb.a_2>> emitter,
                                                         List<nb.a_2> list) {
        emitter.onSuccess(list.isEmpty() ? dg.a_2.a()
                : dg.a_2.e(list.get(0)));
    }

    public static q_2<dg.a_2<nb.a_2>> pickVideoActivity(Activity activity,
                                                                       ResultHolder holder, int selectionLimit) {
        return q_2.<dg.a_2<nb.a_2>>e(subscriber -> subscribeVideoActivity(holder, activity, selectionLimit,
                        subscriber))
                .u(to.a_2.a());
    }

    public static void subscribeVideoActivity(ResultHolder holder,
                                               Activity activity, int selectionLimit, s_2<dg.a_2<nb.a_2>> subscriber) throws Exception {
        holder.setCallback(list -> deliverFirstVideoResult(subscriber, list));
        r model = ab.s_2.a(activity)
                .g(jb.a_2.y());
        configureSingle(model, selectionLimit)
                .r(258)
                .d(holder.getLauncher());
    }

    public static void deliverFirstVideoResult(s_2<dg.a_2<nb.a_2>> emitter,
                                                List<nb.a_2> list) {
        emitter.onSuccess(list.isEmpty() ? dg.a_2.a() : dg.a_2.e(list.get(0)));
    }

    public static q_2<dg.a_2<nb.a_2>> pickVideoFragment(Fragment fragment,
                                                                       ResultHolder holder, int selectionLimit) {
        return q_2.<dg.a_2<nb.a_2>>e(subscriber -> subscribeVideoFragment(holder, fragment, selectionLimit,
                        subscriber))
                .u(to.a_2.a());
    }

    public static void subscribeVideoFragment(ResultHolder holder,
                                               Fragment fragment, int selectionLimit, s_2<dg.a_2<nb.a_2>> subscriber) throws Exception {
        holder.setCallback(list -> deliverFirstVideoFragmentResult(subscriber, list));
        r model = ab.s_2.b(fragment)
                .g(jb.a_2.y());
        configureSingle(model, selectionLimit)
                .r(258)
                .d(holder.getLauncher());
    }

    public static void deliverFirstVideoFragmentResult(
            s_2<dg.a_2<nb.a_2>> emitter, List<nb.a_2> list) {
        emitter.onSuccess(list.isEmpty() ? dg.a_2.a() : dg.a_2.e(list.get(0)));
    }

    public static q_2<dg.a_2<nb.a_2>> pickGridFragment(Fragment fragment,
                                                                      ResultHolder holder) {
        return q_2.<dg.a_2<nb.a_2>>e(subscriber -> subscribeGridFragment(holder, fragment, subscriber))
                .u(to.a_2.a());
    }

    public static void subscribeGridFragment(ResultHolder holder,
                                              Fragment fragment, s_2<dg.a_2<nb.a_2>> subscriber) throws Exception {
        holder.setCallback(list -> deliverFirstGridFragmentResult(subscriber, list));
        // Differs from subscribeMultiFragment only by the added .h(false).
        r model = ab.s_2.b(fragment)
                .h(jb.a_2.w());
        configureMultiple(model, 1)
                .j(true)
                .h(false)
                .t(1, 1)
                .q(1)
                .r(257)
                .d(holder.getLauncher());
    }

    public static void deliverFirstGridFragmentResult(
            s_2<dg.a_2<nb.a_2>> emitter, List<nb.a_2> list) {
        emitter.onSuccess(list.isEmpty() ? dg.a_2.a() : dg.a_2.e(list.get(0)));
    }

    public static q_2<dg.a_2<nb.a_2>> pickMultiFragment(Fragment fragment,
                                                                       ResultHolder holder) {
        return q_2.<dg.a_2<nb.a_2>>e(subscriber -> subscribeMultiFragment(holder, fragment, subscriber))
                .u(to.a_2.a());
    }

    public static void subscribeMultiFragment(ResultHolder holder,
                                               Fragment fragment, s_2<dg.a_2<nb.a_2>> subscriber) throws Exception {
        holder.setCallback(list -> deliverFirstMultiFragmentResult(subscriber, list));
        r model = ab.s_2.b(fragment)
                .h(jb.a_2.w());
        configureMultiple(model, 1)
                .j(true)
                .t(1, 1)
                .q(1)
                .r(257)
                .d(holder.getLauncher());
    }

    public static void deliverFirstMultiFragmentResult(
            s_2<dg.a_2<nb.a_2>> emitter, List<nb.a_2> list) {
        emitter.onSuccess(list.isEmpty() ? dg.a_2.a() : dg.a_2.e(list.get(0)));
    }

    public static q_2<dg.a_2<nb.a_2>> pickMultiActivity(Activity activity,
                                                                       ResultHolder holder) {
        return q_2.<dg.a_2<nb.a_2>>e(subscriber -> subscribeMultiActivity(holder, activity, subscriber))
                .u(to.a_2.a());
    }

    public static void subscribeMultiActivity(ResultHolder holder,
                                               Activity activity, s_2<dg.a_2<nb.a_2>> subscriber) throws Exception {
        holder.setCallback(list -> deliverFirstMultiResult(subscriber, list));
        r model = ab.s_2.a(activity)
                .h(jb.a_2.w());
        // Same chain as subscribeMultiFragment, plus .b(80).
        configureMultiple(model, 1)
                .j(true)
                .t(1, 1)
                .b(80)
                .q(1)
                .r(257)
                .d(holder.getLauncher());
    }

    public static void deliverFirstMultiResult(s_2<dg.a_2<nb.a_2>> emitter,
                                                List<nb.a_2> list) {
        emitter.onSuccess(list.isEmpty() ? dg.a_2.a() : dg.a_2.e(list.get(0)));
    }

    public static q_2<List<nb.a_2>> pickMultipleFragment(Fragment fragment,
                                                                   ResultHolder holder, int maxSelection) {
        return q_2.<List<nb.a_2>>e(subscriber -> subscribeListFragment(holder, fragment, maxSelection,
                        subscriber))
                .u(to.a_2.a());
    }

    public static void subscribeListFragment(ResultHolder holder,
                                              Fragment fragment, int maxSelection, s_2 subscriber) throws Exception {
        // The whole list is passed on, including an empty one.
        holder.setCallback(list -> subscriber.onSuccess(list));
        r model = ab.s_2.b(fragment)
                .h(jb.a_2.w());
        configureMultiple(model, maxSelection)
                .r(257)
                .d(holder.getLauncher());
    }

    public static q_2<List<nb.a_2>> pickMultipleActivity(Activity activity,
                                                                   ResultHolder holder, int maxSelection) {
        return q_2.<List<nb.a_2>>e(subscriber -> subscribeListActivity(holder, activity, maxSelection,
                        subscriber))
                .u(to.a_2.a());
    }

    public static void subscribeListActivity(ResultHolder holder,
                                              Activity activity, int maxSelection, s_2 subscriber) throws Exception {
        holder.setCallback(list -> subscriber.onSuccess(list));
        r model = ab.s_2.a(activity)
                .h(jb.a_2.w());
        configureMultiple(model, maxSelection)
                .r(257)
                .d(holder.getLauncher());
    }

    public static q_2<dg.a_2<nb.a_2>> pickSingleActivityDefault(Activity activity,
                                                                              ResultHolder holder) {
        return q_2.<dg.a_2<nb.a_2>>e(subscriber -> subscribeGridActivity(holder, activity, subscriber))
                .u(to.a_2.a());
    }

    public static void subscribeGridActivity(ResultHolder holder,
                                              Activity activity, s_2<dg.a_2<nb.a_2>> subscriber) throws Exception {
        holder.setCallback(list -> deliverFirstGridResult(subscriber, list));
        r model = ab.s_2.a(activity)
                .h(jb.a_2.w());
        // Same chain as subscribeMultiActivity, plus .h(false).
        configureMultiple(model, 1)
                .j(true)
                .h(false)
                .t(1, 1)
                .b(80)
                .q(1)
                .r(257)
                .d(holder.getLauncher());
    }

    public static void deliverFirstGridResult(s_2<dg.a_2<nb.a_2>> emitter,
                                               List<nb.a_2> list) {
        emitter.onSuccess(list.isEmpty() ? dg.a_2.a() : dg.a_2.e(list.get(0)));
    }

    public static q_2<dg.a_2<nb.a_2>> pickSingleActivityLimited(Activity activity,
                                                                              ResultHolder holder, int selectionLimit) {
        return q_2.<dg.a_2<nb.a_2>>e(subscriber -> subscribeSingleVideoActivity(holder, activity,
                        selectionLimit, subscriber))
                .u(to.a_2.a());
    }

    public static void subscribeSingleVideoActivity(ResultHolder holder,
                                                     Activity activity, int selectionLimit, s_2<dg.a_2<nb.a_2>> subscriber) throws Exception {
        holder.setCallback(list -> deliverFirstSingleVideo(subscriber, list));
        r model = ab.s_2.a(activity)
                .h(jb.a_2.y());
        configureGrid(model, selectionLimit)
                .r(258)
                .d(holder.getLauncher());
    }

    public static void deliverFirstSingleVideo(s_2<dg.a_2<nb.a_2>> emitter,
                                                List<nb.a_2> list) {
        emitter.onSuccess(list.isEmpty() ? dg.a_2.a() : dg.a_2.e(list.get(0)));
    }

    public static q_2<dg.a_2<nb.a_2>> pickSingleFragmentLimited(Fragment fragment,
                                                                              ResultHolder holder, int selectionLimit) {
        return q_2.<dg.a_2<nb.a_2>>e(subscriber -> subscribeSingleVideoFragment(holder, fragment,
                        selectionLimit, subscriber))
                .u(to.a_2.a());
    }

    public static void subscribeSingleVideoFragment(ResultHolder holder,
                                                     Fragment fragment, int selectionLimit, s_2<dg.a_2<nb.a_2>> subscriber) throws Exception {
        holder.setCallback(list -> deliverFirstSingleVideoFragment(subscriber, list));
        r model = ab.s_2.b(fragment)
                .h(jb.a_2.y());
        configureGrid(model, selectionLimit)
                .r(258)
                .d(holder.getLauncher());
    }

    public static void deliverFirstSingleVideoFragment(
            s_2<dg.a_2<nb.a_2>> emitter, List<nb.a_2> list) {
        emitter.onSuccess(list.isEmpty() ? dg.a_2.a() : dg.a_2.e(list.get(0)));
    }

    public static q_2<List<nb.a_2>> pickGridActivity(Activity activity,
                                                               ResultHolder holder, int maxSelection, int maxPreviewCount) {
        // Note the argument swap: this method takes maxSelection before maxPreviewCount, while the
        // subscribe method takes them the other way round.
        return q_2.<List<nb.a_2>>e(subscriber -> subscribeGridActivityRange(holder, activity,
                        maxPreviewCount, maxSelection, subscriber))
                .u(to.a_2.a());
    }

    public static void subscribeGridActivityRange(ResultHolder holder,
                                                   Activity activity, int maxPreviewCount, int maxSelection, s_2 subscriber) throws Exception {
        holder.setCallback(list -> subscriber.onSuccess(list));
        r model = ab.s_2.a(activity)
                .h(jb.a_2.s());
        // configureMultiple runs after configureGrid, so for options both set (n, o, q, h, c, g,
        // m, e), the call from configureMultiple comes last. maxPreviewCount only reaches p and s.
        configureMultiple(configureGrid(model, maxPreviewCount), maxSelection)
                .h(false)
                .r(258)
                .d(holder.getLauncher());
    }

    public static q_2<List<nb.a_2>> pickGridFragmentRange(Fragment fragment,
                                                                    ResultHolder holder, int maxSelection, int maxPreviewCount) {
        return q_2.<List<nb.a_2>>e(subscriber -> subscribeGridFragmentRange(holder, fragment,
                        maxPreviewCount, maxSelection, subscriber))
                .u(to.a_2.a());
    }

    public static void subscribeGridFragmentRange(ResultHolder holder,
                                                   Fragment fragment, int maxPreviewCount, int maxSelection, s_2 subscriber) throws Exception {
        holder.setCallback(list -> subscriber.onSuccess(list));
        r model = ab.s_2.b(fragment)
                .h(jb.a_2.s());
        // Unlike subscribeGridActivityRange, no .h(false) follows, so the last h call is the
        // h(true) inside configureMultiple.
        configureMultiple(configureGrid(model, maxPreviewCount), maxSelection)
                .r(258)
                .d(holder.getLauncher());
    }

    /**
     * Creates one launcher per holder and reuses it for every pick made with that holder. Its
     * result lambda reads the holder's callback only when each result arrives.
     */
    public static ResultHolder createResultHolder(androidx.activity.result.c_2 caller) {
        ResultHolder holder = new ResultHolder();
        androidx.activity.result.d_2<Intent> launcher = caller.I0(
                new f.c_2(),
                result -> dispatchActivityResult(holder, result));
        holder.setLauncher(launcher);
        return holder;
    }

    public static void dispatchActivityResult(ResultHolder holder,
                                               androidx.activity.result.a_2 result) {
        // A result that arrives while no callback is set is dropped. The callback is not cleared
        // after delivery, so it also receives any later result from this launcher until a new pick
        // replaces it.
        if (holder.getCallback() != null) {
            holder.getCallback().accept(parseResultList(result));
        }
    }

    public static List<nb.a_2> parseResultList(androidx.activity.result.a_2 result) {
        // Returns an empty list rather than null, so every delivery method can call isEmpty
        // without a null check.
        if (result.A() != -1) {
            return Collections.emptyList();
        }
        Intent data = result.z();
        if (data == null) {
            return Collections.emptyList();
        }
        return ab.s_2.e(data);
    }

    /**
     * Used by the single-item picks; selectionLimit goes to p. Compression is wired through
     * compressAndDeliver.
     */
    public static r configureSingle(r model, int selectionLimit) {
        return model
                .p(selectionLimit)
                .i(true)
                .a((context, images, callback) -> compressAndDeliver(context, images, callback))
                .g(true)
                .m(true)
                .e(GlideImageLoader.getInstance());
    }

    public static void compressAndDeliver(android.content.Context context, List<nb.a_2> images,
                                           rb.b_2 callback) {
        // The list is built in d() and handed to the callback in i(). compressAndDeliverLater has
        // the same body; keep the two in step so single and multi picks compress alike.
        yb.a_2.i(new yb.a_2.e_2<List<nb.a_2>>() {
            @Override
            public List<nb.a_2> d() throws Exception {
                return ib.f_2.p(context)
                        .x(images)
                        .z(80)
                        .t(true)
                        .q(path -> isInvalidFile(path))
                        .s(0)
                        .r();
            }

            @Override
            public void i(List<nb.a_2> result) {
                callback.a(result);
            }
        });
    }

    // Files larger than 51200 bytes or of unknown type are not compressed
    private static boolean isInvalidFile(String path) {
        return f5.j_2.w(path) > 512 * 100
                || f5.k_2.c(path) == f5.k_2.a_2.TYPE_UNKNOWN;
    }

    /**
     * Used by the multi and grid picks. selectionLimit goes to n, while o and q are fixed at 1 and
     * 2.
     */
    public static r configureMultiple(r model, int selectionLimit) {
        return model
                .n(selectionLimit)
                .o(1)
                .q(2)
                .i(true)
                .a((context, images, callback) -> compressAndDeliverLater(context, images, callback))
                .l(false)
                .h(true)
                .k(true)
                .c(5L)
                .g(true)
                .m(true)
                .e(GlideImageLoader.getInstance());
    }

    public static void compressAndDeliverLater(Context context,
                                                List<nb.a_2> images, rb.b_2 callback) {
        yb.a_2.i(new yb.a_2.e_2<List<nb.a_2>>() {
            @Override
            public List<nb.a_2> d() throws Exception {
                return ib.f_2.p(context)
                        .x(images)
                        .z(80)
                        .t(true)
                        .q(path -> isInvalidFile(path))
                        .s(0)
                        .r();
            }

            @Override
            public void i(List<nb.a_2> result) {
                callback.a(result);
            }
        });
    }

    /**
     * selectionLimit is applied to both p and s; n, o and q are fixed at 1. No compression step is
     * wired here.
     */
    public static r configureGrid(r model, int selectionLimit) {
        return model
                .p(selectionLimit)
                .s(selectionLimit)
                .n(1)
                .o(1)
                .q(1)
                .h(true)
                .c(5L)
                .g(true)
                .m(true)
                .e(GlideImageLoader.getInstance());
    }

    /**
     * Binds one launcher to one replaceable callback. The private accessors are still reachable
     * from PictureSelectorHelper because this class is nested in it. The launcher is set once in
     * createResultHolder; the callback is replaced by every pick.
     */
    public static class ResultHolder {
        private androidx.activity.result.d_2<Intent> launcher;
        private k1.a_2<List<nb.a_2>> callback;

        private androidx.activity.result.d_2<Intent> getLauncher() {
            return launcher;
        }

        private void setLauncher(
                androidx.activity.result.d_2<Intent> launcher) {
            this.launcher = launcher;
        }

        private k1.a_2<List<nb.a_2>> getCallback() {
            return callback;
        }

        private void setCallback(
                k1.a_2<List<nb.a_2>> callback) {
            this.callback = callback;
        }
    }
}
