/*
 * Draws an ItemCollection onto a Display. render stores the frame's state in one shared
 * ItemVisitor and walks the root collection with it. For each item, the visitor recycles, skips,
 * requests cache, measures, prepares, updates hover state or draws it, and tallies counts in the
 * Renderer.State. The HoverHelper gets selectionFilter only while selection is enabled. An
 * optional ShownListener hears about a drawn item once per host state generation.
 */
package app.list.render;

import config.RenderHost;
import model.CacheRef;
import model.DataSource;
import model.Display;
import model.Item;
import model.ItemCollection;
import model.ItemSource;
import renderer.BaseRenderer;
import renderer.Renderer;

public class ListRenderer extends BaseRenderer
{
    public final RenderHost host;
    /**
     * Taken from params.source at each render, so that selectionFilter checks items against the
     * source of the frame in progress.
     */
    public ItemSource pendingSource;
    /**
     * Null while selection is disabled; passed to hoverHelper.update for each item that reaches
     * drawing.
     */
    public HoverHelper.ItemFilter scrollListener;
    public DataSource dataSource;
    public Renderer.ShownListener eventListener;

    public final HoverHelper hoverHelper;

    public ListRenderer(RenderHost host)
    {
        this.host = host;
        this.hoverHelper = new HoverHelper(host.getConfig());
    }

    /**
     * Only items with priority 0 can be hidden. When the host filters reject such an item, it is
     * set invisible and true is returned.
     */
    public final HoverHelper.ItemFilter selectionFilter = new HoverHelper.ItemFilter() {
        public boolean filter(Item data, float px, int reason, boolean longClick)
        {
            boolean result = false;

            if (data.priority == 0 && host.filters.isFiltered(data, reason, 0, pendingSource, longClick, host))
            {
                data.setVisible(false);

                result = true;
            }

            return result;
        }
    };

    @Override
    public void setSelectionEnabled(boolean enable)
    {
        this.scrollListener = enable ? selectionFilter : null;
    }

    /**
     * The visitor fields are set before forEach because visit reads them. Since there is one
     * shared visitor, they hold the values from the latest call.
     */
    @Override
    public void render(Display listView, ItemCollection root, long ts, Renderer.State params)
    {
        pendingSource = params.source;
        itemConsumer.listView = listView;
        itemConsumer.params = params;
        itemConsumer.threshold = ts;
        root.forEach(itemConsumer);
    }

    @Override
    public void clear()
    {
        // Stops hover and clears filters; release releases the helper instead of stopping it.
        stopHover();
        host.filters.clear();
    }

    @Override
    public void release()
    {
        hoverHelper.release();
        host.filters.clear();
    }

    @Override
    public void setDataSource(DataSource dataSource)
    {
        this.dataSource = dataSource;
    }

    @Override
    public void setEventListener(Renderer.ShownListener l)
    {
        this.eventListener = l;
    }

    @Override
    public void setPinnedClip(boolean pinnedClip)
    {
        if (hoverHelper != null)
            hoverHelper.setPinned(pinnedClip);
    }

    @Override
    public void stopHover()
    {
        hoverHelper.stop();
    }

    public ItemVisitor itemConsumer = new ItemVisitor();

    public class ItemVisitor extends ItemCollection.Visitor<Item>
    {
        public long threshold;
        public Item item;
        public Display listView;
        public Renderer.State params;

        /**
         * Returns 0, 1 or 2 to the collection's traversal. It returns 2 only for a recycled item
         * in continuous mode, 1 for an item waiting for cache, and 0 otherwise.
         */
        public int visit(Item item)
        {
            int skipMode = 0;
            this.item = item;

            if (item.needsRecycle())
            {
                listView.recycle(item);

                if (!params.continuous)
                    skipMode = 0;
                else
                    skipMode = 2;
            }
            else if (!params.continuous && item.isOffscreen())
            {
                // Offscreen items are skipped only when not continuous; in continuous mode they go
                // on to filtering and drawing.
                skipMode = 0;
            }
            else
            {
                // The host filters run only for items not yet checked, and they receive the
                // running params.count.
                if (!item.isFilterChecked())
                {
                    host.filters.applyFilter(item, params.count, params.limit, params.source, false, host);
                }

                if (item.getTime() >= threshold)
                {
                    // Items with a nonzero priority are drawn even when expired.
                    if ((item.priority != 0) || (!item.isExpired()))
                    {
                        // Cache is requested only when there is no reference or its referent is
                        // gone. The item returns 1 either way.
                        if (item.isWaitingForCache())
                        {
                            CacheRef ref = item.getCacheRef();
                            if (dataSource != null)
                            {
                                if ((ref == null) || (ref.get() == null))
                                {
                                    dataSource.requestCache(item);
                                }
                            }
                            skipMode = 1;
                        }
                        else
                        {
                            // Incrementing count here makes each type-1 item raise the count that
                            // later items pass to applyFilter.
                            if (item.getType() == 1)
                                ++params.count;

                            if (!item.isMeasured())
                                item.measure(listView, false);

                            if (!item.isPrepared())
                                item.prepare(listView, false);

                            // Runs before the visibility check because selectionFilter can hide
                            // the item at this point.
                            hoverHelper.update(item, listView, scrollListener);

                            if (item.isVisible())
                            {
                                // An item with no content and its top below the display is
                                // skipped. For example, with height 1000 and top 1200 it is not
                                // drawn.
                                if ((item.content == null) && (item.getTop() > listView.getHeight()))
                                    skipMode = 0;
                                else
                                {
                                    // A result of 1 counts as a cache hit and 2 as a miss that
                                    // also requests cache; other values count as neither.
                                    int visibleMode = item.draw(listView);

                                    if (visibleMode == 1)
                                        ++params.cacheHitCount;
                                    else if (visibleMode == 2)
                                    {
                                        ++params.cacheMissCount;
                                        if (dataSource != null)
                                        {
                                            dataSource.requestCache(item);
                                        }
                                    }

                                    params.addTypeCount(item.getType(), 1);
                                    params.addTotalCount(1);
                                    params.addItem(item);

                                    // shownGeneration is updated before onShown, so each item is
                                    // reported once per generation.
                                    if ((eventListener != null) && (item.shownGeneration != host.state.generation))
                                    {
                                        item.shownGeneration = host.state.generation;
                                        eventListener.onShown(item);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return skipMode;
        }

        public void onComplete()
        {
            // Records the last item visited, whether or not it was drawn.
            params.lastItem = item;
            super.onComplete();
        }
    }
}
