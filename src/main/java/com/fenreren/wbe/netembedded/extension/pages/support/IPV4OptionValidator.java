/*
 * Validates the three static IPv4 fields as a set. One instance is shared by the device address,
 * gateway and netmask fields, and every call re-reads all three values. It first reports a format
 * error for the field that asked, then, once all three parse, checks that the gateway is in the
 * device's network.
 */
package com.fenreren.wbe.netembedded.extension.pages.support;

import com.fenreren.microej.workbench.std.launch.ext.OptionValidator;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.TextFieldOption;
import com.fenreren.nls.NLS;
import com.fenreren.wbe.netembedded.extension.pages.NetEmbeddedMessages;

/**
 * OptionValidator for IP address configuration.
 */
public class IPV4OptionValidator implements OptionValidator {

    private TextFieldOption ipAddrOption;

    private TextFieldOption gatewayOption;

    private TextFieldOption netmaskOption;

    public IPV4OptionValidator(TextFieldOption ipAddrOption, TextFieldOption gatewayOption, TextFieldOption netmaskOption) {
        this.ipAddrOption = ipAddrOption;
        this.gatewayOption = gatewayOption;
        this.netmaskOption = netmaskOption;
    }

    @Override
    public String getErrorMessage(PageContent source) {
        TextFieldOption textOption = (TextFieldOption) source;

        String ipAddr = getTextFieldOptionSelection(ipAddrOption);
        String gateway = getTextFieldOptionSelection(gatewayOption);
        String netmask = getTextFieldOptionSelection(netmaskOption);
        boolean isValideIPAddr = Tools.parseIPv4Address(ipAddr);
        boolean isValideGatewayAddr = Tools.parseIPv4Address(gateway);
        boolean isValideNetmask = Tools.parseNetmask(netmask);

        // Matched by reference, so a source that is not one of the constructor's three fields
        // skips the format step and faces only the network check.
        if (textOption == ipAddrOption) {
            if (!isValideIPAddr) {
                return NLS.bind(NetEmbeddedMessages.InvalidIPv4AddrError, NetEmbeddedMessages.DeviceIPAddressLabel);
            }
        } else if (textOption == gatewayOption) {
            if (!isValideGatewayAddr) {
                return NLS.bind(NetEmbeddedMessages.InvalidIPv4AddrError, NetEmbeddedMessages.GatewayIPAddressLabel);
            }
        } else if (textOption == netmaskOption) {
            if (!isValideNetmask) {
                return NetEmbeddedMessages.InvalidNetmaskError;
            }
        }

        if (isValideIPAddr && isValideGatewayAddr && isValideNetmask) {

            // Check the Gateway is in the same network than the IP Address
            int ipAddrRaw = Tools.convertToRawIPv4(ipAddr);
            int gatewayRaw = Tools.convertToRawIPv4(gateway);
            int netmaskRaw = Tools.convertToRawIPv4(netmask);

            if ((gatewayRaw & netmaskRaw) == (ipAddrRaw & netmaskRaw)) {
                return null; // no error
            } else {
                return NLS.bind(NetEmbeddedMessages.InvalidIPv4AddrNetworkError, NetEmbeddedMessages.DeviceIPAddressLabel,
                        NetEmbeddedMessages.GatewayIPAddressLabel);
            }
        }

        // Reached when the asking field is valid but another of the three is not, so that field's
        // own check reports the error.
        return null;
    }

    public String getTextFieldOptionSelection(TextFieldOption option) {
        // A NullPointerException from getSelection becomes a null value, which is then handed to
        // the Tools parsers.
        try {
            return option.getSelection();
        } catch (NullPointerException npe) {
            return null;
        }
    }
}
