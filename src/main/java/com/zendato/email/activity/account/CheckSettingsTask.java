/*
 * Validates manually entered incoming and outgoing server settings off the UI thread, then acts on
 * the outcome. The constructor reads the form fields of MailAccountSetupAccountManualFragment into
 * a store URI and a sender URI. doInBackground checks the incoming server first and the outgoing
 * server only if that passed, returning -1 for success or an error code. onPostExecute then does
 * one of three things: it saves the account through CreateAccountTask, reports an update through
 * the fragment's callback, or shows an error dialog titled by the serverDirection that the failing
 * check recorded.
 */
package com.zendato.email.activity.account;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zendato.email.R;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.mail.AuthenticationFailedException;
import com.zendato.email.mail.CertificateValidationException;
import com.zendato.email.mail.MailException;
import com.zendato.email.mail.Sender;
import com.zendato.email.mail.Store;
import com.zendato.email.provider.AccountProvider;
import com.zendato.email.util.EmailUtility;
import com.zendato.email.view.DialogFactory;

import java.net.URI;
import java.net.URISyntaxException;

final class CheckSettingsTask extends AsyncTask<Object, Void, Object> {
  
  public CheckSettingsTask(MailAccountSetupAccountManualFragment fragment) throws URISyntaxException {
    super();
    this.fragment = fragment;
    this.storeUri = null;
    this.senderUri = null;
    this.settingsOk = false;
    this.automaticMode = "AUTOMATIC";
    
    try {
      // portSecurityIndices[0] chooses the entry within the protocol's scheme array, while
      // fragment.incomingSchemeIndex, a different field, chooses the protocol in the switch below.
      int incomingSchemeIndex = this.fragment.portSecurityIndices[0];
      String incomingUserName = fragment.incomingUsernameEdit.getText().toString().trim();
      // The password is encrypted before it goes into the URI user info, so the store URI later
      // set on the account carries the encrypted form.
      String incomingPassword = EmailUtility.encrypt(fragment.incomingPasswordEdit.getText().toString().trim());
      String incomingHost     = fragment.incomingServerEdit.getText().toString().trim();
      String incomingPort     = fragment.incomingPortEdit.getText().toString().trim();
      
      // Only 0 and 1 build a store URI; any other value leaves storeUri null, and
      // checkIncomingSettings then ends in its generic catch with code 0.
      switch (fragment.incomingSchemeIndex) {
        // POP3
        case 0 :
          // Integer.parseInt throws NumberFormatException for a blank or non-numeric port, and the
          // catch below turns that into the server error dialog.
          this.storeUri = new URI(MailAccountSetupAccountManualFragment.pop3Schemes[incomingSchemeIndex], incomingUserName+":"+incomingPassword, 
              incomingHost, Integer.parseInt(incomingPort), null, null, null);
          break;
        // IMAP
        case 1 :
          String imapPath = fragment.imapPathEdit.getText().toString().trim();
          // A non-empty path gets a leading slash, so "Mail" becomes "/Mail"; an empty path is
          // passed on unchanged.
          if ((imapPath.length() > 0)	&& (!imapPath.startsWith("/"))) {
            imapPath = "/" + imapPath;
          }
          if (DebugLog.verboseEnabled) {
            DebugLog.debug("MailAccountSetupAccountManualFragment", "getStoreUri - [MAIL_PROTOCOL_IMAP] impServerPath=[" + imapPath + "]");
          }
          this.storeUri = new URI(MailAccountSetupAccountManualFragment.imapSchemes[incomingSchemeIndex], incomingUserName+":"+incomingPassword, 
              incomingHost, Integer.parseInt(incomingPort), imapPath, null, null);
          break;
      }
      
      
      int outgoingSchemeIndex = fragment.portSecurityIndices[1];
      String outgoingUserName = fragment.outgoingUsernameEdit.getText().toString().trim();
      String outgoingPassword = EmailUtility.encrypt(fragment.outgoingPasswordEdit.getText().toString().trim());
      String outgoingHost     = fragment.outgoingServerEdit.getText().toString().trim();
      String outgoingPort     = fragment.outgoingPortEdit.getText().toString().trim();
      String outgoingAuthenticationType = fragment.outgoingAuthType;
      String outgoingUserInfo = null;
      boolean outgoingRequiresAuthentication =
          !TextUtils.isEmpty(outgoingUserName) || !TextUtils.isEmpty(outgoingPassword);
      
      // Authtype을 지원하기위해 UserInfo값 형식은 사용자정보:패스워드:AuthType
      if (outgoingRequiresAuthentication) {
        // The credentials and the chosen auth type, which may still be the AUTOMATIC placeholder,
        // travel together in the user info. When neither the user name nor the encrypted password
        // has text, outgoingUserInfo stays null and the URI carries no credentials.
        outgoingUserInfo = outgoingUserName+":"+outgoingPassword+":"+outgoingAuthenticationType;
      }
      
      this.senderUri = new URI(MailAccountSetupAccountManualFragment.smtpSchemes[outgoingSchemeIndex], outgoingUserInfo, outgoingHost, 
          Integer.parseInt(outgoingPort), null, null, null);
      
    } catch (Exception e) {
      // Shows the server error dialog, then rethrows the same exception, so construction fails and
      // no task object exists to execute.
      DialogFactory.createDialog(this.fragment.activity, R.string.account_setup_failed_dlg_server_message, 
          0xFF000000L, null).show();
      throw e;
    }
  }
  
  @Override
  protected final Object doInBackground(Object[] params) {
    int errMessageId = checkIncomingSettings(this.fragment.activity);
    
    // 작업이 취소된 경우
    if (isCancelled()) {
      // On cancellation the task stops before contacting the outgoing server, and AsyncTask
      // delivers onCancelled rather than onPostExecute.
      return null;
    }
    
    // Incoming setting이 정상인 경우에 outcoming check
    if (errMessageId == -1) {
      errMessageId = checkOutgoingSettings(this.fragment.activity);
      
      // An outgoing authentication failure is only logged here and keeps code 5, which
      // onPostExecute turns into the retry dialog.
      if (errMessageId == 5) {
        if (DebugLog.debugEnabled) {
          DebugLog.error("MailAccountSetupAccountManualFragment", "MailAccountTask.doInBackground - [AUTHENTICATION_FAILED] Fail Auth, Make account exclude User name and Password");
        }
      }
      
      // 작업이 취소된 경우
      if (isCancelled()) {
        return null;
      }
      
      // Name and address fields are copied into the account only after both checks pass, so a
      // failed check leaves them as they were.
      if (errMessageId == -1) {
        // Apply user name, address and account name
        fragment.account.setUserName(fragment.userNameEdit.getText().toString());
        fragment.account.setEmailAddress(fragment.userAddressEdit.getText().toString());
        fragment.account.setAccountName(fragment.accountNameEdit.getText().toString());
        
        // 동일한 Account화인
        if (fragment.accountType == 1) {
          if (fragment.providerManager.isDuplicateAccountName(fragment.account.id, fragment.accountNameEdit.getText().toString())) {
            return 7;
          }
        }
      }
    }
    
    return errMessageId;
  }
  
  @Override
  protected final void onPostExecute(Object result) {
    String dialogTitle = null;
    String message     = null;
    
    Integer msgId = (Integer)result;
    // A null result, or a fragment no longer attached to its activity, ends here without touching
    // any views.
    if (!fragment.isAdded() || msgId == null) {
      return;
    }
    
    try {
      // AuthType이 설정된 경우 outgoing에 Auth타입을 저장한다.
      String authType = fragment.outgoingAuthType;
      // When outgoing discovery has replaced the AUTOMATIC placeholder with a real auth type, that
      // type is shown on the auth button and written into the account's sender settings. Any
      // exception here turns the result into code 0, which leads to the generic error dialog.
      if (!automaticMode.equals(authType)) {
        fragment.outgoingAuthButton.setText(fragment.getAuthenticationLabel(authType));
        fragment.outgoingAuthType = authType;
        fragment.account.setSenderUri(senderUri.toString());
        fragment.account.hostAuthSend.auth = authType;
      }
    } catch (Exception e) {
      msgId = 0;
    }
    
    switch (msgId.intValue()) {
      case -1 :
        // Set Account Capabilities
        int currentFlags = fragment.account.getFlags();
        // 모든  Flag Bit 을 초기화 함.
        currentFlags &= ~0x232;
        // Bits 0x232 are cleared first so that an earlier success cannot survive; they are set
        // again only when the store's checkSettings returned true.
        if (settingsOk) {
          currentFlags |= 0x232;
        }
        fragment.account.setFlags(currentFlags);
        
        // accountType 0 creates a new account, and CreateAccountTask keeps the progress dialog
        // open until the mailboxes are ready; any other type is reported at once to the fragment's
        // AccountCallback.
        if (fragment.accountType == 0) {
          CreateAccountTask createAccountTask = new CreateAccountTask(fragment, fragment.account);
          createAccountTask.execute();
        } else {
          if (DebugLog.debugEnabled) {
            DebugLog.debug("MailAccountSetupAccountManualFragment", "MailAccountTask - mSetupAction=SETUP_ACCOUNT_ACTION_UPDATE, update Account");
          }
          if (fragment.listener != null) {
            AccountCallback aCallback = fragment.listener;
            aCallback.onSetupFinished(fragment.accountType, fragment.account);
          }
        }
        break;
      case 8 :
      case 13 :
        // serverDirection is 0 when the incoming check failed and 1 when the outgoing one did;
        // with no failure recorded it keeps its default of 0.
        if (serverDirection == 0) {
          dialogTitle = fragment.getString(R.string.account_settings_incoming_label);
        } else if (serverDirection == 1) {
          dialogTitle = fragment.getString(R.string.account_settings_outgoing_label);
        }
        message = AccountProvider.getErrorMessage(this.fragment.activity, this.fragment.account, msgId.intValue());
        DialogFactory.createDialog(this.fragment.activity, dialogTitle, message, 
            0xFF000000L, new CheckSettingsCancelListener(this)).show();
        break;
      default:
        try {
          if (serverDirection == 0) {
            dialogTitle = fragment.getString(R.string.account_settings_incoming_label);
          } else if (serverDirection == 1) {
            dialogTitle = fragment.getString(R.string.account_settings_outgoing_label);
          }
          // An outgoing authentication failure (code 5) gets a dialog whose positive button,
          // through RetryOutgoingDialogListener, saves the account anyway.
          if ((serverDirection == 1) && (msgId.intValue() == 5)) {
            message =
                fragment.getResources().getString(R.string.account_setup_failed_dlg_auth_message_ongoing);
            DialogFactory.createDialog(this.fragment.activity, dialogTitle, message, 
                0xFF0000FFL, new RetryOutgoingDialogListener(this)).show();
            break;
          }
          
          message = AccountProvider.getErrorMessage(this.fragment.activity, this.fragment.account, msgId.intValue());
          DialogFactory.createDialog(this.fragment.activity, dialogTitle, message, 
              0xFF000000L, new CheckSettingsErrorDismissListener(this)).show();
        } catch (Exception e) {
          if (DebugLog.debugEnabled) {
            DebugLog.exception("MailAccountSetupAccountManualFragment", 
                "Exception=[" + e.getMessage() + "]", e);
          }
        }
        break;
    }
    
    // 서버 설정 확인 후 계정 설정 성공하여도 계정 생성 완료될 때까지 다이얼로그 유지
    if (fragment.accountType == 0 && 
        msgId.intValue() == -1) {
      // The progress dialog stays open here, and LoadMailboxListener closes it when the mailbox
      // load for the new account ends; every other outcome cancels it below.
      return;
    }
    if (fragment.dialog != null) {
      fragment.dialog.cancel();
    }
  }
  
  /**
   * Account 수신 서버 설정 값을 체크한다.
   * @param context Context
   * @return 수신서버 설정 값 체크 결과 코드
   */
  private int checkIncomingSettings(Context context) {
    // -1 is the success code that doInBackground tests for.
    int messageId = -1;
    try {
      try {
        // Create and validate Account
        fragment.account.setStoreUri(this.storeUri.toString());
        // settingsOk keeps the store's answer for the capability flag update that runs after both
        // checks.
        settingsOk = Store.getInstance(context, fragment.account, null).checkSettings();
        messageId = -1;
      } catch (CertificateValidationException e) {
        // An untrusted certificate fails the check; accepting all certificates is the user's own
        // security choice ("accept all certificates").
        messageId = 11;
      }
    } catch (AuthenticationFailedException authException) {
      messageId = 5;
    } catch (MailException me) {
      // Any other mail error passes its own error code through unchanged as the result.
      messageId = me.getErrorCode();
    } catch (Exception e) {
      DebugLog.error("MailAccountSetupAccountManualFragment", "MailAccountTask.doInBackground - Exception=[" + e.getMessage() + "]");
      // Any other exception, such as the one caused by a null storeUri, yields code 0.
      messageId = 0;
    }
    
    // The direction is recorded only on failure, so onPostExecute can title the error dialog with
    // the server that failed.
    if (messageId != -1) {
        serverDirection = 0;
    }
    return messageId;
  }
  
  /**
   * Account 발신 서버 설정 값을 체크한다.
   * @param context Context
   * @return 발신서버 설정 값 체크 결과 코드
   */
  private int checkOutgoingSettings(Context context) {
    int messageId = -1;
    try {
      try {
        // Create and validate account sender
        fragment.account.setSenderUri(this.senderUri.toString());
        
        if ("AUTOMATIC".equals(fragment.outgoingAuthType)) {
          // Discovery Authorize
          Sender discoveryTransport = Sender.getInstance(context, fragment.account);
          // With the AUTOMATIC placeholder, the sender discovers a usable auth type. The returned
          // value replaces fragment.outgoingAuthType, and onPostExecute later applies it to the
          // account.
          fragment.outgoingAuthType = discoveryTransport.discoverySenderAuthorize();
        } else {
          // Open and close a connection to verify the settings
          Sender discoveryTransport = Sender.getInstance(context, fragment.account);
          // With a fixed auth type, the sender is closed before and after a trial open, and a
          // failed open surfaces as one of the exceptions caught below.
          discoveryTransport.close();
          discoveryTransport.open();
          discoveryTransport.close();
        }
      } catch (CertificateValidationException ce) {
        // An untrusted certificate fails the check; accepting all certificates is the user's own
        // security choice ("accept all certificates").
        messageId = 11;
      }
    } catch (AuthenticationFailedException authException) {
      messageId = 5;
    } catch (MailException me) {
      messageId = me.getErrorCode();
    } catch (Exception e) {
      if (DebugLog.debugEnabled) {
        DebugLog.error("MailAccountSetupAccountManualFragment", "MailAccountTask.doInBackground - Exception=[" + e.getMessage() + "]");
      }
      messageId = 0;
    }
    
    if (messageId != -1) {
      serverDirection = 1;
    }
    return messageId;
  }
  
  final MailAccountSetupAccountManualFragment fragment;

  /**
   * A placeholder meaning no fixed outgoing auth type has been chosen, compared against
   * fragment.outgoingAuthType.
   */
  private String automaticMode;
  
  private URI storeUri;
  
  private URI senderUri;
  
  /**
   * Package-visible so that RetryOutgoingDialogListener can apply the same capability flags.
   */
  boolean settingsOk;
  
  /**
   * 0 for the incoming server and 1 for the outgoing server, written only by the check that
   * failed.
   */
  private int serverDirection;
  
}
