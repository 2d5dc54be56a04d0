package brisavo;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one text message, smsCode to smsNumber. Only a sent message is counted; when the phone
 * refuses, the agreement page stays. Either way sending goes back to 0.
 */
public final class SmsSender implements Runnable {
  private MainMenu menu;

  public SmsSender(MainMenu menu) {
    this.menu = menu;
  }

  public void run() {
    MessageConnection conn = null;
    try {
      conn = (MessageConnection) Connector.open("sms://" + menu.smsNumber);
      TextMessage message = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
      message.setPayloadText(menu.smsCode);
      conn.send(message);
      menu.sentCount++;
      menu.saveRole();
      menu.adOpen = false;
      menu.purchaseDone = true;
    } catch (Exception e) {
      System.out.println("短信发送失败");
    } finally {
      if (conn != null) {
        try {
          conn.close();
        } catch (IOException e) {
        }
      }
      menu.sending = 0;
    }
  }
}
