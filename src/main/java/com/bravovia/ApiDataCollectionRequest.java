/*
 * Request bodies for the data-collection endpoints, serialized by Gson in ApiFunction. They
 * inherit the shared fields of RequestWithSession, which ApiFunction fills by copying
 * Store.getAppBaseData() before it sets the fields declared here.
 */
package com.bravovia;

public class ApiDataCollectionRequest {

    static class RegisterRecord extends ApiRequestData.RequestWithSession{
        String userRegisterType;
        String userId;
        String registerDate;
    }

    static class InstallRecord extends ApiRequestData.RequestWithSession{
    }

    static class ActivityRecord extends ApiRequestData.RequestWithSession{
        String activeStartTime;
        String activeStopTime;
    }

    static class ErrorRecord extends ApiRequestData.RequestWithSession{
        String errorMessage;
        String errorStackTrace;
        String errorTime;
    }

    static class TransactionRecord extends ApiRequestData.RequestWithSession{
        String transactionId;
        /**
         * Boxed, so an unset amount would be left out of the JSON under Gson's default null
         * handling.
         */
        Double transactionAmount;
        String transactionCurrency;
        String userId;
        String userRegisterType;
        String transactionDate;
        String transactionType;
        String transactionRemark;
    }
}
