/*
 * Drives navigation for the account option screen inside MailSettingsOptionActivity. For each
 * request from MailAccountSetupOptionAccountFragment it builds a sub-screen: alias options, a
 * folder picker, manual setup, a ringtone picker or a signature editor. It attaches a small
 * callback that carries the result back to the requesting fragment, then pushes the screen through
 * the activity's layout controller with slide animations. Every callback ends with the activity's
 * onBackPressed, so sub-screens unwind one level per result or cancel. The account-saved and
 * theme-requested events are accepted and ignored.
 */
package com.zendato.email.activity.settings;

import com.zendato.email.R;
import com.zendato.email.activity.MailNotifyRingToneFragment;
import com.zendato.email.activity.MailSignatureEditorFragment;
import com.zendato.email.activity.account.AccountOptionListener;
import com.zendato.email.activity.account.MailAccountSetupAccountManualFragment;
import com.zendato.email.activity.account.MailAccountSetupChangeFolderFragment;
import com.zendato.email.activity.account.MailAccountSetupOptionAccountFragment;
import com.zendato.email.activity.account.MailAccountSetupOptionAliasFragment;
import com.zendato.email.activity.account.MailAccountSetupOptionFolderFragment;
import com.zendato.email.provider.EmailContent;

import java.util.ArrayList;

final class AccountOptionNavigator implements AccountOptionListener {

    AccountOptionNavigator(MailSettingsOptionActivity activity) {
        this.activity = activity;
    }

    /**
     * Empty: a saved account triggers no navigation here.
     */
    @Override
    public final void onAccountSaved(EmailContent.Account account) {
    }

    @Override
    public final void onSignatureChanged(MailAccountSetupOptionAccountFragment fragment, long accountId) {
        // The calling fragment's theme manager is passed on, so the sub-screen gets the same
        // theme.
        final MailAccountSetupOptionAliasFragment aliasOptions =
                MailAccountSetupOptionAliasFragment.newInstance(
                        activity, fragment.themeManager, accountId);

        // The listener is set before the screen is shown, so cancel and save from the alias screen
        // have a target.
        aliasOptions.setListener(new AccountAliasNavigator(this));
        activity.layoutController.showFragment(aliasOptions,
                R.anim.slide_to_left,
                R.anim.slide_from_right);
    }

    @Override
    public final void onSetupComplete() {
        // Setup complete closes the option screen itself with a back press.
        activity.onBackPressed();
    }

    @Override
    public final void onDraftsFolderRequested(MailAccountSetupOptionAccountFragment fragment,
            long accountId, long currentFolder) {
        // The drafts, outgoing, incoming and trash pickers all use
        // MailAccountSetupChangeFolderFragment. They differ only in the trailing integer passed to
        // newInstance and the callback installed, so keep each pair matched when changing one.
        final MailAccountSetupChangeFolderFragment folderSelection =
                MailAccountSetupChangeFolderFragment.newInstance(activity, fragment.themeManager,
                        accountId, currentFolder,
                        3);
        folderSelection.setFolderSelectListener(new AccountDraftFolderCallback(this, fragment));
        activity.layoutController.showFragment(folderSelection,
                R.anim.slide_to_left,
                R.anim.slide_from_right);
    }

    @Override
    public final void onFolderListRequested(MailAccountSetupOptionAccountFragment fragment,
            long accountId, boolean isInbound, int titleId, ArrayList folders) {
        // The raw folders list is passed straight through to the folder option fragment.
        final MailAccountSetupOptionFolderFragment folderOption =
                MailAccountSetupOptionFolderFragment.newInstance(activity,
                        fragment.themeManager, accountId, isInbound, titleId, folders);
        folderOption.setListener(new AccountFolderCallback(this, fragment));
        activity.layoutController.showFragment(folderOption,
            R.anim.slide_to_left,
            R.anim.slide_from_right);
    }

    @Override
    public final void onOutgoingFolderRequested(MailAccountSetupOptionAccountFragment fragment,
            long accountId, long currentFolder) {
        final MailAccountSetupChangeFolderFragment folderSelection =
                MailAccountSetupChangeFolderFragment.newInstance(activity, fragment.themeManager,
                        accountId, currentFolder,
                        1);
        // This callback sends the chosen folder to the fragment's onSentFolderSelected.
        folderSelection.setFolderSelectListener(new AccountInboxFolderCallback(this, fragment));
        activity.layoutController.showFragment(folderSelection,
                R.anim.slide_to_left,
                R.anim.slide_from_right);
    }

    @Override
    public final void onAccountOptionChanged(MailAccountSetupOptionAccountFragment fragment,
            long accountId) {
        // The account is reloaded by id, and findById's result is handed to manual setup as
        // returned.
        final EmailContent.Account account = EmailContent.Account.findById(accountId);
        final MailAccountSetupAccountManualFragment manualSetup =
                MailAccountSetupAccountManualFragment.newInstance(activity, account,
                        1);
        manualSetup.setListener(new AccountManualCallback(this, fragment));
        activity.layoutController.showFragment(manualSetup,
                R.anim.slide_to_left,
                R.anim.slide_from_right);
    }

    @Override
    public final void onThemeRequested(MailAccountSetupOptionAccountFragment fragment, int optionId) {
    }

    @Override
    public final void onAccountNameChanged(MailAccountSetupOptionAccountFragment fragment,
            String currentValue) {
        // Opens the ringtone picker with currentValue preselected. AccountRingtoneCallback writes
        // the choice back with setRingtone.
        final MailNotifyRingToneFragment ringToneSelect =
                MailNotifyRingToneFragment.newInstance(
                        activity, fragment.themeManager, currentValue,
                        2);
        ringToneSelect.setListener(new AccountRingtoneCallback(this, fragment));
        activity.layoutController.showFragment(ringToneSelect,
                R.anim.slide_to_left,
                R.anim.slide_from_right);
    }

    @Override
    public final void onAccountEmailChanged(MailAccountSetupOptionAccountFragment fragment,
            String currentValue) {
        // Opens the signature editor with currentValue as its starting text.
        // AccountSignatureCallback stores the result with setSignature.
        final MailSignatureEditorFragment signatureEditor =
                MailSignatureEditorFragment.newInstance(
                        activity, fragment.themeManager, currentValue);
        signatureEditor.setListener(new AccountSignatureCallback(this, fragment));
        activity.layoutController.showFragment(signatureEditor,
                R.anim.slide_to_left,
                R.anim.slide_from_right);
    }

    @Override
    public final void onIncomingFolderRequested(MailAccountSetupOptionAccountFragment fragment,
            long accountId, long currentFolder) {
        final MailAccountSetupChangeFolderFragment folderSelection =
                MailAccountSetupChangeFolderFragment.newInstance(activity, fragment.themeManager,
                        accountId, currentFolder,
                        4);
        // AccountSyncFolderCallback sends the chosen folder to the fragment's
        // onTrashFolderSelected.
        folderSelection.setFolderSelectListener(new AccountSyncFolderCallback(this, fragment));
        activity.layoutController.showFragment(folderSelection,
                R.anim.slide_to_left,
                R.anim.slide_from_right);
    }

    @Override
    public final void onTrashFolderRequested(MailAccountSetupOptionAccountFragment fragment,
            long accountId, long currentFolder) {
        final MailAccountSetupChangeFolderFragment folderSelection =
                MailAccountSetupChangeFolderFragment.newInstance(activity, fragment.themeManager,
                        accountId, currentFolder,
                        5);
        // AccountTrashFolderCallback sends the chosen folder to the fragment's
        // onJunkFolderSelected.
        folderSelection.setFolderSelectListener(new AccountTrashFolderCallback(this, fragment));
        activity.layoutController.showFragment(folderSelection,
                R.anim.slide_to_left,
                R.anim.slide_from_right);
    }

    /**
     * Owner of the layout controller and back navigation. Every callback created here reaches the
     * activity through this field.
     */
    final MailSettingsOptionActivity activity;
}
