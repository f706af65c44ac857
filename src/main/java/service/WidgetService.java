/*
 * Gives the widget host a new WidgetDataProvider bound to this service for each factory request.
 */
package service;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetDataProvider(this);
    }

}
