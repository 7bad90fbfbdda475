/*
 * Receives SMS broadcasts, decodes each PDU and passes every message body and sender to the
 * callbacks in a static list. For messages whose sender equals a fixed name, or whose body
 * contains a fixed word, it also pulls out the first four-digit number and delivers it as a PIN.
 * The list is static, so callbacks added through any instance are seen by the instance the system
 * creates for the broadcast.
 */
package com.evvodex.ocs.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.ArrayList;
import java.util.List;

public class IncomingSMSReceiver  extends BroadcastReceiver {

    /**
     * Stays null until the first addCallback. removeCallback and clearCallback use it without a
     * null check, so they expect addCallback to have run first.
     */
    static List<IncomingSMSInterface> mCallBackList;

    public void addCallback(IncomingSMSInterface ismsi) {
        if(mCallBackList == null) {
            mCallBackList = new ArrayList<IncomingSMSInterface>();
        }
        mCallBackList.add(ismsi);
    }

    public void removeCallback(IncomingSMSInterface ismsi) {
        mCallBackList.remove(ismsi);
    }

    public void clearCallback() {
        mCallBackList.clear();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bu = intent.getExtras();
        // Intents without extras are ignored.
        if (bu != null) {
            // Any exception in here, such as a missing pdus entry or no callback list, stops
            // handling of the rest of this broadcast and is only printed.
            try {
                Object[] pdu = (Object[]) bu.get("pdus");
                for (int i = 0; i < pdu.length; i++) {
                    SmsMessage msg = SmsMessage.createFromPdu((byte[]) pdu[i]);
                    String sender = msg.getDisplayOriginatingAddress();
                    String message = msg.getDisplayMessageBody();

                    // Every message reaches all listeners before the PIN check, whether or not it
                    // matches.
                    for (IncomingSMSInterface ismsi:mCallBackList) {
                        ismsi.onReceive(message, sender);
                    }

                     // Both tests are case-sensitive: exact equality for the sender, and a
                     // substring match on the body.
                     if(sender.equals("EVVODEX") || message.contains("Evvodex")) {
                        String[] words = message.split("\\s+"); //split by white spaces
                        int PIN = -1;
                        for(String w:words) {
                            try {
                                int num = Integer.parseInt(w);
                                // Only values from 1000 to 9999 are accepted, and the first one
                                // wins. Example: "code 0123 is 4567" parses "0123" as 123, which
                                // is rejected, and takes 4567. A word such as "4567." fails to
                                // parse and is skipped.
                                if(num > 999 && num < 10000) {
                                    PIN = num;
                                    break;
                                }
                            } catch (Exception e) {
                            }
                        }

                        // -1 marks that no number was found, so onReceivePIN fires only for a real
                        // match.
                        if(PIN != -1) {
                            for (IncomingSMSInterface ismsi : mCallBackList) {
                                ismsi.onReceivePIN(PIN);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface IncomingSMSInterface {
        public void onReceivePIN(int PIN);
        public void onReceive(String message, String sender);
    }
}
