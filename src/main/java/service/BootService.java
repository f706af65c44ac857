/*
 * Receives two broadcasts. On boot completion it starts the General service if it is not already
 * running. On an incoming SMS it turns a message that passes Common.isNumberInTextPercent and
 * comes from a sender found by getBankList into a stored SmsBank payment record. The SMS path
 * joins all PDU bodies into one text and takes the sender and timestamp from the last PDU. It
 * saves that timestamp through PrefManager as the last read SMS date once the message has been
 * handled or skipped as a non-payment.
 */
package service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import db.Bll;

import java.util.List;

import model.BankSmsInfo;
import model.SmsBank;

import tools.CalendarTool;
import tools.Common;
import tools.Events;
import tools.NotificationUtils;
import tools.PrefManager;

public class BootService extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            if (!Events.isServiceRunning(General.class)) {
                Intent myIntent = new Intent(context, General.class);
                // Android O and later require startForegroundService to start a service from a
                // broadcast receiver; older versions use plain startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(myIntent);
                } else {
                    context.startService(myIntent);
                }
            }
        } else if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
            try {
                //Read incoming messages from here
                PrefManager prefManager = new PrefManager();
                Bundle extras = intent.getExtras();
                long smsTime = 0;
                StringBuilder text = new StringBuilder();
                String from = "";
                // A long SMS arrives as several PDUs, and their bodies are appended in order below
                // to rebuild the full text.
                Object[] pdus  = (Object[])extras.get("pdus");
                if (pdus != null) {

                    for (Object pdu : pdus) {

                        SmsMessage smsMessage =SmsMessage.createFromPdu((byte[]) pdu);
                        from = smsMessage.getOriginatingAddress();
                        text.append(smsMessage.getMessageBody());
                        // Each PDU overwrites the sender and time, so the values kept are those of
                        // the last part.
                        smsTime = smsMessage.getTimestampMillis();

                    }
                }
                // An empty sender, including the case of no PDUs, returns before the last read
                // date is updated.
                if (from.isEmpty())
                    return;

                if (!Common.isNumberInTextPercent(text.toString())) { //Check if sms is not for payment
                    // A non-payment message still advances the last read date.
                    prefManager.setLastDateSmsRead(smsTime);
                    return;
                }

                List<BankSmsInfo> bankSmsInfoList = getBankList(from);
                if (!bankSmsInfoList.isEmpty()) {
                    CalendarTool calendarTool = new CalendarTool();
                    SmsBank smsBank = new SmsBank();
                    // Only the first matching BankSmsInfo row is used when several share the
                    // number.
                    smsBank.setBankSmsInfoID(bankSmsInfoList.get(0).getID());
                    smsBank.setBank(bankSmsInfoList.get(0).getName());
                    smsBank.setIcon(bankSmsInfoList.get(0).getIcon());
                    smsBank.setCreatedDate(calendarTool.getIranianDate());
                    smsBank.setCreatedTime(calendarTool.getTime());
                    smsBank.setPayment(true);
                    smsBank.setText(text.toString());
                    smsBank.setStatus(1);
                    smsBank.setAccountNo(getAccountNumber(text.toString()));
                    // The price is derived after the text and other fields are set, since the
                    // whole SmsBank is handed to the helper.
                    smsBank.setPrice(Common.getPriceFromSmsBank(smsBank));
                    if (Bll.getInstance().insert(smsBank)) {
                        // The new row's ID is taken from the shared Bll instance's InsertedID, so
                        // it must be read right after this insert and before another one through
                        // the same instance.
                        smsBank.setID(Bll.getInstance().InsertedID);
                        Events.UpdateNotificationCount();
                        if (new PrefManager().getSmsNotificationActive())
                            NotificationUtils.showSmsNotification(smsBank);
                    }
                }
                prefManager.setLastDateSmsRead(smsTime);
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()), e);
            }
        }
    }

    private List<BankSmsInfo> getBankList(String phoneNo) {
        // The sender address comes from the SMS, so quotes are escaped before building the filter
        String escapedPhoneNo = phoneNo.replace("'", "''");
        // Matches a stored PhoneNo equal to the sender, or equal to the sender with +98 in front,
        // so a sender 9121234 finds a row stored as +989121234.
        List<BankSmsInfo> bankSmsInfoList = Bll.getInstance().select(BankSmsInfo.class, "PhoneNo =" + "'" + escapedPhoneNo + "' OR PhoneNo ='+98" + escapedPhoneNo + "'");
        return bankSmsInfoList;
    }

    private String getAccountNumber(String text) {
        // A returned number of 12 characters becomes the account number, while one of 10 or fewer
        // yields null.
        String accNo = Common.getMaxNumberFromText(text);
        return accNo.length() > 10 ? Common.getMaxNumberFromText(text) : null;
    }
}
