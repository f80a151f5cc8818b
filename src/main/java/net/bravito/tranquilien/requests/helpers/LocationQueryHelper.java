package net.bravito.tranquilien.requests.helpers;

import android.content.Context;

import org.androidannotations.annotations.EBean;

/**
 * helper methods to create the query parameter TreeMap when requesting locations
 */
@EBean(scope = EBean.Scope.Singleton)
public class LocationQueryHelper extends BaseQueryHelper {

    /**
     * The location query carries only the base parameters.
     */
    @Override
    public void generateQueryParams(Context pContext) {
        super.generateQueryParams(pContext);
    }
}
