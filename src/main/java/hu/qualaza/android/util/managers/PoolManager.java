/*
 * Turns pool push alerts into display text. Both methods find the alert kind by joining the table
 * name and the type id and passing that string to AlertEnum.fromString.
 */
package hu.qualaza.android.util.managers;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.data.enums.AlertEnum;
import hu.qualaza.android.net.jsonstruct.AlertsDataJsonStruct;

public class PoolManager {

    public static String getMessage(AlertsDataJsonStruct pushMessage) {
        String message = "";

        AlertEnum eventType = AlertEnum.fromString(pushMessage.getTable() + pushMessage.getType().getId());

        // Only the three pool kinds produce text; any other alert kind leaves the message empty.
        switch (eventType) {
            case POOL_ACCEPTED:
                // The accepted message is formatted with the plate number, the start date and the
                // end date, in that order.
                message = MyApplication.getContext().getString(R.string.pool_push_accepted,
                        pushMessage.getParameter("plate_number"),
                        pushMessage.getParameter("start_date"),
                        pushMessage.getParameter("end_date")
                );
                break;

            case POOL_GET_OUT:
                message = MyApplication.getContext().getString(R.string.pool_push_get_out);
                break;

            case POOL_EXPIRED_SOON:
                message = MyApplication.getContext().getString(R.string.pool_request_expired_soon);
                break;
        }

        return message;
    }

    public static boolean isYesNo(AlertsDataJsonStruct pushMessage) {
        AlertEnum eventType = AlertEnum.fromString(pushMessage.getTable() + pushMessage.getType().getId());

        // Only the get-out alert counts as a yes or no question.
        return eventType.equals(AlertEnum.POOL_GET_OUT);
    }

}
