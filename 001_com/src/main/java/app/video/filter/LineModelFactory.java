/*
 * Accepts lines that carry video data list view info and turns each into a line model in the
 * context's output list. The key is the current id path from the stack, so section and group ids
 * decide reuse. An earlier model stored under that key is taken out of modelMap and updated;
 * otherwise a new one is built with the group id and the key.
 */
package app.video.filter;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.util.StringUtils;

import app.batch.LineUtils;
import app.data.DataNode;

public class LineModelFactory implements LineMatcher {

    @Override
    public boolean matches(FilterContext ctx, GroupInfo group, LineInfo line) {
        if (LineUtils.getVideoDataListViewInfo(line) == null) {
            return false;
        }
        String modelId = ctx.idStack.buildKey();
        DataNode model = ctx.modelMap.remove(modelId);
        // The model class shares this simple name, hence the fully qualified references. A second
        // matching line in the same group gets the same key and, because the entry was already
        // removed, a new model.
        if (model instanceof app.model.line.LineModelFactory) {
            TVCommonLog.i("VideoDataListModelFactory", "create: update old model. modelId=" + modelId);
            app.model.line.LineModelFactory oldModel = (app.model.line.LineModelFactory) model;
            oldModel.setData(line);
            ctx.models.add(model);
        } else {
            TVCommonLog.i("VideoDataListModelFactory", "create: build new model. modelId=" + modelId);
            String groupId = StringUtils.toNotNull(group.groupId);
            app.model.line.LineModelFactory builtModel = new app.model.line.LineModelFactory(groupId, modelId);
            builtModel.setData(line);
            ctx.models.add(builtModel);
        }
        return true;
    }
}
