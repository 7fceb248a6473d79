/*
 * Label provider that returns null for every address it is asked about.
 */
package velroNo;

import com.fenreren.microjvm.model.IAddressLabelProvider;

/**
 * Labels no address.
 */
public class EmptyLabelProvider implements IAddressLabelProvider {

	@Override
	public String getLabel(long address) {
		return null;
	}
}
