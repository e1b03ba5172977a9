/*
 * Builds the department tree list by registering seven level providers and routing each DeptBean
 * to one by its typeSub value. Both constructors create the same seven providers with one shared
 * tag, so every level uses the same display mode. The second constructor also gives each provider
 * the callback used for tag "4" name taps. getItemType does the routing, and each number it
 * returns must equal the getItemViewType of the provider meant to draw that level.
 */
package com.dordalin.module_monitor.adapter.scorenode;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.dordalin.module_library.bean.DeptBean;
import com.dordalin.module_monitor.listener.OnChooseDeptCallback;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class ScoreNodeSectionAdapter extends BaseNodeAdapter {

    public ScoreNodeSectionAdapter(String tag) {
        // Providers are registered as full-span, so in a grid layout each node row fills the whole
        // width.
        super();
        BaseNodeProvider provider1 = new ScoreFirstNodeProvider(tag);
        BaseNodeProvider provider2 = new ScoreSecondNodeProvider(tag);
        BaseNodeProvider provider3 = new ScoreThirdNodeProvider(tag);
        BaseNodeProvider provider4 = new ScoreFourthNodeProvider(tag);
        BaseNodeProvider provider5 = new ScoreFivethNodeProvider(tag);
        BaseNodeProvider provider6 = new ScoreSixNodeProvider(tag);
        BaseNodeProvider provider7 = new ScoreSevenNodeProvider(tag);
        addFullSpanNodeProvider(provider1);
        addFullSpanNodeProvider(provider2);
        addFullSpanNodeProvider(provider3);
        addFullSpanNodeProvider(provider4);
        addFullSpanNodeProvider(provider5);
        addFullSpanNodeProvider(provider6);
        addFullSpanNodeProvider(provider7);

    }

    public ScoreNodeSectionAdapter(String tag,OnChooseDeptCallback callback) {
        // Same setup as above, except the callback reaches every provider. Passing null behaves
        // like the one-argument constructor.
        super();
        BaseNodeProvider provider1 = new ScoreFirstNodeProvider(tag,callback);
        BaseNodeProvider provider2 = new ScoreSecondNodeProvider(tag,callback);
        BaseNodeProvider provider3 = new ScoreThirdNodeProvider(tag,callback);
        BaseNodeProvider provider4 = new ScoreFourthNodeProvider(tag,callback);
        BaseNodeProvider provider5 = new ScoreFivethNodeProvider(tag,callback);
        BaseNodeProvider provider6 = new ScoreSixNodeProvider(tag,callback);
        BaseNodeProvider provider7 = new ScoreSevenNodeProvider(tag,callback);
        addFullSpanNodeProvider(provider1);
        addFullSpanNodeProvider(provider2);
        addFullSpanNodeProvider(provider3);
        addFullSpanNodeProvider(provider4);
        addFullSpanNodeProvider(provider5);
        addFullSpanNodeProvider(provider6);
        addFullSpanNodeProvider(provider7);

    }

    @Override
    protected int getItemType(@NotNull List<? extends BaseNode> data, int position) {
        // Every item must be a DeptBean, or this cast throws. For example, a bean with typeSub 5
        // returns 5 and is drawn by ScoreFivethNodeProvider.
        DeptBean bean = (DeptBean) data.get(position);
        if (1 == bean.getTypeSub()) {
            //一级
            return 1;
        } else if (2 == bean.getTypeSub()) {
            //二级
            return 2;
        } else if (3 == bean.getTypeSub()) {
            //三级
            return 3;
        } else if (4 == bean.getTypeSub()) {
            //四级
            return 4;
        }else if (5 == bean.getTypeSub()) {
            //五级
            return 5;
        }else if (6 == bean.getTypeSub()) {
            //六级
            return 6;
        }else if (7 == bean.getTypeSub()) {
            //七级
            return 7;
        }
        // A typeSub outside 1 to 7, such as 0 or 8, yields -1, which matches none of the seven
        // registered providers.
        return -1;
    }
}
