package com.fenreren.wbe.netembedded.extension.pages;

import com.fenreren.microej.workbench.extension.Page;
import com.fenreren.microej.workbench.extension.PagesResolver;
import com.fenreren.microej.workbench.std.launch.ext.CheckBoxOption;
import com.fenreren.microej.workbench.std.launch.ext.Description;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.LabelGroup;
import com.fenreren.microej.workbench.std.launch.ext.OptionValidator;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.StringLabel;
import com.fenreren.microej.workbench.std.launch.ext.TextFieldOption;
import com.fenreren.microej.workbench.std.launch.ext.XHTMLDescription;
import com.fenreren.microej.workbench.std.launch.ext.expr.BinaryExpression;
import com.fenreren.microej.workbench.std.launch.ext.expr.CheckBoxSelected;
import com.fenreren.microej.workbench.std.launch.ext.expr.Expression;
import com.fenreren.microej.workbench.std.launch.ext.expr.UnaryExpression;
import com.fenreren.microej.workbench.std.launch.ext.expr.VMConfiguration;
import com.fenreren.wbe.netembedded.extension.pages.support.IPV4OptionValidator;
import com.fenreren.wbe.netembedded.extension.pages.support.MACOptionValidator;

/**
 * NetEmbeddedPage class provides an embedded network option page in the
 * MicroEJ SDK Wizard. It captures network configurations in three panels:
 * network address, DNS and MAC address configuration.
 **/

public class NetEmbeddedPage implements Page, Constants {

    @Override
    public String getParent() {
        return "com.fenreren.wbe.netembedded.options.NetEmbeddedPage";
    }

    @Override
    public String getName() {
        return NetEmbeddedMessages.CategoryNETEMBEDDEDNETWORKSETTINGS;
    }

    @Override
    public Description getDescription() {
        return null;
    }

    @Override
    public PageContent getContent() {

        /// Construction of sub-panel for DHCP
        CheckBoxOption dhcpCheckBox = new CheckBoxOption(new StringLabel(NetEmbeddedMessages.DHCPLabel),
                "com.fenreren.libraries.netembedded.networksettings.dhcp.ip.conf");
        // DHCP starts selected, so the static IP group below starts disabled.
        dhcpCheckBox.setInitialValue(true);

        /// Construction of sub-panel for IP configuration
        TextFieldOption deviceIPAddrContent = buildIPAddrOption(NetEmbeddedMessages.DeviceIPAddressLabel,
                "com.fenreren.libraries.netembedded.networksettings.device.ip.address.str", "0.0.0.0",
                NetEmbeddedMessages.DeviceIPAddressDescription);
        // This field is built the same way as the address fields. It is checked differently only
        // because the shared validator treats the netmask field by identity.
        TextFieldOption netmaskIPAddrContent = buildNetmaskOption(NetEmbeddedMessages.NetmaskLabel,
                "com.fenreren.libraries.netembedded.networksettings.netmask.str", "0.0.0.0", NetEmbeddedMessages.NetmaskDescription);
        TextFieldOption gatewayIPAddrContent = buildIPAddrOption(NetEmbeddedMessages.GatewayIPAddressLabel,
                "com.fenreren.libraries.netembedded.networksettings.gateway.ip.address.str", "0.0.0.0",
                NetEmbeddedMessages.GatewayIPAddressDescription);

        LabelGroup staticIPGroup = new LabelGroup(NetEmbeddedMessages.StaticIPOptionGroupLabel, new PageContent[] {
                deviceIPAddrContent,
                netmaskIPAddrContent,
                gatewayIPAddrContent
        }, 1);

        // Static IP configuration is enabled if dhcp is not selected
        staticIPGroup.setEnableCondition(new UnaryExpression(1, new CheckBoxSelected(dhcpCheckBox)));

        // One validator serves all three fields because the gateway check needs the device address
        // and netmask too. Constructor order is device, gateway, netmask, which is not the display
        // order.
        OptionValidator staticIPGroupValidator = new IPV4OptionValidator(deviceIPAddrContent, gatewayIPAddrContent,
                netmaskIPAddrContent);
        // The validator tells fields apart by reference, so it must be attached to the same
        // instances given to its constructor.
        deviceIPAddrContent.setOptionValidator(staticIPGroupValidator);
        gatewayIPAddrContent.setOptionValidator(staticIPGroupValidator);
        netmaskIPAddrContent.setOptionValidator(staticIPGroupValidator);

        /// Construction of sub-panel for DNS DHCP
        CheckBoxOption dhcpDNSCheckBox = new CheckBoxOption(new StringLabel(NetEmbeddedMessages.DHCPDNSLabel),
                "com.fenreren.libraries.netembedded.networksettings.dhcp.dns.ip.conf");

        /// Construction of sub-panel for DNS configuration
        TextFieldOption DNSIPAddrContent = buildIPAddrOption(NetEmbeddedMessages.DNSIPAddressLabel,
                "com.fenreren.libraries.netembedded.networksettings.dns.ip.address.str", "8.8.8.8",
                NetEmbeddedMessages.DNSIPAddressDescription);

        /// Construction of sub-panel for IP configuration
        LabelGroup deviceIPSettingsGroup = new LabelGroup(NetEmbeddedMessages.NetworkAddressConfiguration, new PageContent[] {
                dhcpCheckBox,
                staticIPGroup
        }, 1);

        /// Construction of sub-panel for DNS configuration
        LabelGroup DNSSettingsGroup = new LabelGroup(NetEmbeddedMessages.DNSConfiguration, new PageContent[] {
                dhcpDNSCheckBox,
                DNSIPAddrContent
        }, 1);

        // DNS DHCP configuration is enabled if dhcp is selected
        dhcpDNSCheckBox.setEnableCondition(new CheckBoxSelected(dhcpCheckBox));
        // DNS IP address configuration is enabled depending on the dhcp and dhcp dns options
        DNSIPAddrContent.setEnableCondition(new UnaryExpression(1,
                new BinaryExpression(3, new CheckBoxSelected(dhcpCheckBox), new CheckBoxSelected(dhcpDNSCheckBox))));

        /// Construction of sub-panel for MAC address configuration
        CheckBoxOption specificMACAddrOption = new CheckBoxOption(new StringLabel(NetEmbeddedMessages.MACAddressSpecificOptionLabel),
                "com.fenreren.libraries.netembedded.networksettings.mac.address.conf");
        // Off by default, so the MAC text field below starts disabled.
        specificMACAddrOption.setInitialValue(false);

        TextFieldOption specificMACAddrContent = new TextFieldOption(new StringLabel(NetEmbeddedMessages.MACAddressOptionLabel),
                "com.fenreren.libraries.netembedded.networksettings.mac.address.str");
        // The initial value is in the colon-separated form that MACOptionValidator checks.
        specificMACAddrContent.setInitialValue("00:00:00:00:00:00");
        specificMACAddrContent.setOptionValidator(new MACOptionValidator());

        // Mac address configuration is set if specificMACAddress option is set.
        specificMACAddrContent.setEnableCondition(new CheckBoxSelected(specificMACAddrOption));

        LabelGroup MACSettingsGroup = new LabelGroup(NetEmbeddedMessages.MACConfiguration, new PageContent[] {
                specificMACAddrOption,
                specificMACAddrContent
        }, 1);

        // The order of the groups here sets the panel order: address, DNS, MAC.
        return new Group(new PageContent[] {
                deviceIPSettingsGroup,
                DNSSettingsGroup,
                MACSettingsGroup
        }, 1);
    }

    /**
     * This takes a parameter, so it overloads Object.finalize() rather than overriding it. It is
     * never called by garbage collection.
     */
    @Override
    public void finalize(PagesResolver resolver) {
    }

    @Override
    public Expression getVisibility() {
        return new VMConfiguration(VMConfiguration.VMDefault);
    }

    /**
     * Creates a text field bound to the given launch property. No validator is attached; the
     * caller must set one if the value needs checking.
     */
    public TextFieldOption buildIPAddrOption(String label, String property, String defaultValue, String description) {
        TextFieldOption ipAddr = new TextFieldOption(new StringLabel(label), property);
        ipAddr.setInitialValue(defaultValue);
        // If only the raw description is given, we must wrap it in a XHTMLDescription object.
        ipAddr.setDescription(new XHTMLDescription(description));
        return ipAddr;
    }

    /**
     * Same construction as buildIPAddrOption, kept as its own entry point for the netmask field.
     */
    public TextFieldOption buildNetmaskOption(String label, String property, String defaultValue, String description) {
        TextFieldOption ipAddr = new TextFieldOption(new StringLabel(label), property);
        ipAddr.setInitialValue(defaultValue);
        // If only the raw description is given, we must wrap it in a XHTMLDescription object.
        ipAddr.setDescription(new XHTMLDescription(description));
        return ipAddr;
    }
}
