package net.bravito.tranquilien.requests.helpers;

import android.content.Context;

import net.bravito.tranquilien.intents.Params;

import org.androidannotations.annotations.EBean;

/**
 * helper methods to create the query parameter TreeMap when requesting stops
 */
@EBean(scope = EBean.Scope.Singleton)
public class StopsQueryHelper extends BaseQueryHelper {

    @Override
    public void generateQueryParams(Context pContext) {
        super.generateQueryParams(pContext);
        // Every stops query sends an empty etag and items=-1.
        queryParams.put(Params.ETAG, "");
        queryParams.put(Params.ITEMS, "-1");
    }

}
