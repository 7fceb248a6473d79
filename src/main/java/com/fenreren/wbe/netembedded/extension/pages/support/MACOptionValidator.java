/*
 * Validates the MAC address text field. It reads the field's current text and passes it to
 * Tools.parseMACAddress. It returns the invalid-MAC message when the address is rejected, or null
 * when it is accepted. The source must be a TextFieldOption, or the cast fails.
 */
package com.fenreren.wbe.netembedded.extension.pages.support;

import com.fenreren.microej.workbench.std.launch.ext.OptionValidator;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.TextFieldOption;
import com.fenreren.wbe.netembedded.extension.pages.NetEmbeddedMessages;

/**
 * OptionValidator for MAC address configuration.
 */
public class MACOptionValidator implements OptionValidator {

    @Override
    public String getErrorMessage(PageContent source) {
        TextFieldOption textOption = (TextFieldOption) source;

        String macAddr = textOption.getSelection();
        boolean isValidMACAddr = Tools.parseMACAddress(macAddr);

        // Check MAC address is valid
        return isValidMACAddr ? null : NetEmbeddedMessages.InvalidMACAddrError;
    }

}
