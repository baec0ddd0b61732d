/*
 * Builds the rows of the setup wizard's provider list. It reuses a recycled view when one is
 * given. The first, last and middle rows get different background selectors so they form one
 * grouped block, and each row shows its provider entry's label.
 */
package com.zendato.email.activity.account;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.adapter.ListItemViewFactory;
import com.zendato.email.provider.ProviderEntry;

final class AccountSetupWizardCellFactory implements ListItemViewFactory
{
	final MailAccountSetupWizardFragment wizardFragment;
	
	AccountSetupWizardCellFactory(MailAccountSetupWizardFragment wizardfragment) {
		this.wizardFragment = wizardfragment;
	}
	
    @Override
    public View getItemView(final ListAdapter adapter, final int position, final View view)
    {
        View v = view;
        int count = adapter.getCount();
        // With a single row, position 0 is also the last one; the top-row check comes first, so
        // that row gets the top background.
        int lastPosition = count - 1;
        if (v == null)
        {
            v = this.wizardFragment.inflater.inflate(R.layout.cell_account_setup_wizard_item, null);
        }
        if (position == 0)
        {
            v.setBackgroundResource(R.drawable.item_background_top_selector);
        }
        else if (position == lastPosition)
        {
            v.setBackgroundResource(R.drawable.item_background_bottom_selector);
        }
        else
        {
            v.setBackgroundResource(R.drawable.item_background_middle_selector);
        }

        // A null item leaves the old label of a recycled view in place.
        ProviderEntry ProviderEntry = (ProviderEntry) adapter.getItem(position);
        if (ProviderEntry != null)
        {
            TextView textView = (TextView) v.findViewById(R.id.account_label_text);
            textView.setText(ProviderEntry.label);
        }
        return v;
    }
}
