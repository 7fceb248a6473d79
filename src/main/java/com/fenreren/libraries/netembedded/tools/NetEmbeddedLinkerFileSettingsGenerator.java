package com.fenreren.libraries.netembedded.tools;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.IntrospectionHelper;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*
 * <xml version="1.0" encoding="UTF-8">
 * <lscFragment>
 * 	<defSymbol name="LLNET_DEVICE_IP_ADDRESS" value="START(.rodata.com.is2t.libraries.netembedded.networksettings.ip.address)" rootSymbol="true"/>
 * 	<defSection name=".rodata.com.is2t.libraries.netembedded.networksettings.ip.address" size="16">
 * 		<u4 value="757992320" />
 * 		<u4 value="1096244100" />
 * 		<u4 value="939355702" />
 * 		<u4 value="1158672924"/>
 * 	</defSection>
 * 
 * </lscFragment>
 * 
 * 
 */

public class NetEmbeddedLinkerFileSettingsGenerator extends Task implements NetEmbeddedLinkerFileSettingsConstants {

	/**
	 * Booleans become symbol values: true is "1", false is "-1".
	 */
	private static final String FALSE_VALUE="-1";
	private static final String TRUE_VALUE="1";
	
	public String symbolPrefix;
	public String linkfilePath;

	public String deviceIPAddress;
	public String netmask;
	public String gatewayIPAddress;
	public String dnsIPAddress;
	public String macAddress;

	public boolean macConf;
	public boolean dhcpConf;
	public boolean dhcpDNSConf;
	public boolean bigEndianness;

	/**
	 * @return the symbolPrefix
	 */
	public String getSymbolPrefix() {
		return symbolPrefix;
	}

	/**
	 * @param symbolPrefix the symbolPrefix to set
	 */
	public void setSymbolPrefix(String symbolPrefix) {
		this.symbolPrefix = symbolPrefix;
	}

	/**
	 * @return the linkfilePath
	 */
	public String getLinkfilePath() {
		return linkfilePath;
	}

	/**
	 * @param linkfilePath the linkfilePath to set
	 */
	public void setLinkfilePath(String linkfilePath) {
		this.linkfilePath = linkfilePath;
	}

	/**
	 * @return the deviceIPAddress
	 */
	public String getDeviceIPAddress() {
		return deviceIPAddress;
	}

	/**
	 * @param deviceIPAddress the deviceIPAddress to set
	 */
	public void setDeviceIPAddress(String deviceIPAddress) {
		this.deviceIPAddress = deviceIPAddress;
	}

	/**
	 * @return the netmask
	 */
	public String getNetmask() {
		return netmask;
	}

	/**
	 * @param netmask the netmask to set
	 */
	public void setNetmask(String netmask) {
		this.netmask = netmask;
	}

	/**
	 * @return the gatewayIPAddress
	 */
	public String getGatewayIPAddress() {
		return gatewayIPAddress;
	}

	/**
	 * @param gatewayIPAddress the gatewayIPAddress to set
	 */
	public void setGatewayIPAddress(String gatewayIPAddress) {
		this.gatewayIPAddress = gatewayIPAddress;
	}

	/**
	 * @return the dnsIPAddress
	 */
	public String getDnsIPAddress() {
		return dnsIPAddress;
	}

	/**
	 * @param dnsIPAddress the dnsIPAddress to set
	 */
	public void setDnsIPAddress(String dnsIPAddress) {
		this.dnsIPAddress = dnsIPAddress;
	}


	/**
	 * @return the dhcpConf
	 */
	public boolean isDhcpConf() {
		return dhcpConf;
	}

	/**
	 * @param dhcpConf the dhcpConf to set
	 */
	public void setDhcpConf(boolean dhcpConf) {
		this.dhcpConf = dhcpConf;
	}

	/**
	 * @return the bigEndianness
	 */
	public boolean isBigEndianness() {
		return bigEndianness;
	}

	/**
	 * @param bigEndianness the bigEndianness to set
	 */
	public void setBigEndianness(boolean bigEndianness) {
		this.bigEndianness = bigEndianness;
	}

		/**
		 * @return the macAddress
		 */
		public String getMacAddress() {
			return macAddress;
		}
	
		/**
		 * @param macAddress the macAddress to set
		 */
		public void setMacAddress(String macAddress) {
			this.macAddress = macAddress;
		}

		/**
		 * @return the macConf
		 */
		public boolean isMacConf() {
			return macConf;
		}

		/**
		 * @param macConf the macConf to set
		 */
		public void setMacConf(boolean macConf) {
			this.macConf = macConf;
		}




	/**
	 * @return the dhcpDNSConf
	 */
	public boolean isDhcpDNSConf() {
		return dhcpDNSConf;
	}

	/**
	 * @param dhcpDNSConf the dhcpDNSConf to set
	 */
	public void setDhcpDNSConf(boolean dhcpDNSConf) {
		this.dhcpDNSConf = dhcpDNSConf;
	}

	public static void main(String[] args) {
		NetEmbeddedLinkerFileSettingsGenerator generator=new NetEmbeddedLinkerFileSettingsGenerator();
		generator.setProject(new Project());
		// Each argument is an attribute of the task, as name=value
		for (String arg : args) {
			int equals = arg.indexOf('=');
			IntrospectionHelper.getHelper(NetEmbeddedLinkerFileSettingsGenerator.class).setAttribute(generator.getProject(), generator, arg.substring(0, equals), arg.substring(equals + 1));
		}
		generator.execute();
	}
	

	/**
	 * Each address gets its defSymbol followed by its defSection, and the three CONF symbols come
	 * last. An unset address field makes getBytes() throw a NullPointerException, which is not
	 * wrapped in BuildException.
	 */
	@Override
	public void execute() throws BuildException{

		try{
			DocumentBuilderFactory dbFactory=DocumentBuilderFactory.newInstance();
			DocumentBuilder db=dbFactory.newDocumentBuilder();
			Document doc=db.newDocument();

			Element rootElmt=doc.createElement(LSCF_ROOT_ELEMENT);
			doc.appendChild(rootElmt);

			// String reference serialization
			addStringReference(doc, rootElmt, DEVICE_IP_SYMBOL_NAME,DEVICE_IP_SECTION_NAME, deviceIPAddress);
			addStringReference(doc, rootElmt, NETMASK_SYMBOL_NAME,NETMASK_SECTION_NAME, netmask);
			addStringReference(doc, rootElmt, GATEWAY_IP_SYMBOL_NAME, GATEWAY_IP_SECTION_NAME, gatewayIPAddress);
			addStringReference(doc, rootElmt, DNS_IP_SYMBOL_NAME, DNS_IP_SECTION_NAME, dnsIPAddress);
			addStringReference(doc, rootElmt, MAC_ADDR_SYMBOL_NAME, MAC_ADDR_SECTION_NAME, macAddress);

			// Boolean serialization
			addRootSymbol(doc, rootElmt, DHCP_CONF_SYMBOL_NAME, (this.dhcpConf ? TRUE_VALUE : FALSE_VALUE));
			addRootSymbol(doc, rootElmt, DHCP_DNS_CONF_SYMBOL_NAME, (this.dhcpDNSConf ? TRUE_VALUE : FALSE_VALUE));
			addRootSymbol(doc, rootElmt, MAC_CONF_SYMBOL_NAME, (this.macConf ? TRUE_VALUE : FALSE_VALUE));


			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer t=tf.newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
            // OutputKeys.INDENT only turns indentation on; the width is set through this Apache
            // XSLT output property.
            t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            
			DOMSource source=new DOMSource(doc);
			StreamResult sres = new  StreamResult(new File(this.linkfilePath));
			t.transform(source, sres);
		}
		catch (ParserConfigurationException e) {
			throw new BuildException(e);
		} catch (TransformerConfigurationException e) {
			throw new BuildException(e);
		} catch (TransformerException e) {
			// All XML failures are rethrown as BuildException so that Ant reports them as build
			// failures.
			throw new BuildException(e);
		}

	}

	/*
	 * <defSymbol name="LLNET_DEVICE_IP_ADDRESS" value="START(.rodata.com.is2t.libraries.netembedded.networksettings.ip.address)" rootSymbol="true"/>
	 * <defSection name=".rodata.com.is2t.libraries.netembedded.networksettings.ip.address" size="16">
	 * 		<u4 value="757992320" />
	 * 		<u4 value="1096244100" />
	 * 		<u4 value="939355702" />
	 * 		<u4 value="1158672924"/>
	 * </defSection>
	 * 
	 */
	public void addStringReference(Document doc, Element rootElmt, String symbolName, String sectionName, String value){

		// The symbol is emitted first and holds the start of the section that follows it.
		addRootSymbol(doc, rootElmt, symbolName, "START("+sectionName+")");
		addStringSection(doc, rootElmt, sectionName, value);
	}

	/*
	 * <defSymbol name="LLNET_DEVICE_IP_ADDRESS" value="START(.rodata.com.is2t.libraries.netembedded.networksettings.ip.address)" rootSymbol="true"/>
	 */
	public void addRootSymbol(Document doc, Element rootElmt, String name, String value){

		Element defSymbElement= doc.createElement(LSCF_DEFSYMBOL_ELEMENT);

		Attr defSymbElementNameAttr=doc.createAttribute(LSCF_NAME_ATTRIBUTE);
		defSymbElementNameAttr.setValue(name);
		defSymbElement.setAttributeNode(defSymbElementNameAttr);

		Attr defSymbElementValueAttr=doc.createAttribute(LSCF_VALUE_ATTRIBUTE);
		defSymbElementValueAttr.setValue(value);
		defSymbElement.setAttributeNode(defSymbElementValueAttr);

		Attr defSymbElementRootSymbolAttr=doc.createAttribute(LSCF_ROOTSYMBOL_ATTRIBUTE);
		// Every symbol written by this task is marked as a root symbol.
		defSymbElementRootSymbolAttr.setValue("true");
		defSymbElement.setAttributeNode(defSymbElementRootSymbolAttr);

		rootElmt.appendChild(defSymbElement);
	}

	/*
	 * <defSection name=".rodata.com.is2t.libraries.netembedded.networksettings.ip.address" size="16">
	 * 		<u4 value="757992320" />
	 * 		<u4 value="1096244100" />
	 * 		<u4 value="939355702" />
	 * 		<u4 value="1158672924"/>
	 * </defSection>
	 */
	public void addStringSection(Document doc, Element rootElmt, String name, String strValue){
		Element strSectionElement= doc.createElement(LSCF_DEFSECTION_ELEMENT);

		Attr defSymbElementNameAttr=doc.createAttribute(LSCF_NAME_ATTRIBUTE);
		defSymbElementNameAttr.setValue(name);
		strSectionElement.setAttributeNode(defSymbElementNameAttr);

		Attr defSymbElementSizeAttr=doc.createAttribute(LSCF_SIZE_ATTRIBUTE);

		// Computing word 4 bytes word size of the string (adding \0)
		int strValueLength=strValue.getBytes().length;

		// Rounds down to a whole word and adds one word for the terminator, e.g. 8 bytes gives 12
		// and 7 bytes gives 8.
		int sectionSize=(strValueLength/4)*4 +4;
		defSymbElementSizeAttr.setValue(String.valueOf(sectionSize));
		strSectionElement.setAttributeNode(defSymbElementSizeAttr);


		byte[] strValueArray=strValue.getBytes();
		long tmpValue=0;


		int i=-1;
		// The pre-increment from -1 walks i over 0 to length-1.
		while(++i<strValueLength){
			Element u4Element=doc.createElement(LSCF_U4_ELEMENT);
			Attr u4ValueAttr=doc.createAttribute(LSCF_VALUE_ATTRIBUTE);

			// modulo 4
			int indexInInteger=i%4;

			// A new word starts every fourth byte, so the accumulator is cleared.
			if(indexInInteger==0){
				tmpValue=0;
			}

			tmpValue=addByteInInt(tmpValue,indexInInteger,strValueArray[i]);
			// The word is flushed after its fourth byte or after the last byte; in a partial last
			// word the unused bytes stay zero.
			if(indexInInteger==3 ||  i+1==strValueLength){
				// The long is cast to int, so the value is written as a signed 32-bit decimal.
				u4ValueAttr.setValue(String.valueOf((int)tmpValue));
				u4Element.setAttributeNode(u4ValueAttr);
				strSectionElement.appendChild(u4Element);
			}
		}
		// Adding last \0, in a word of its own only when the string fills its last word
		if(strValueLength%4==0){
		Element u4Element=doc.createElement(LSCF_U4_ELEMENT);
		Attr u4ValueAttr=doc.createAttribute(LSCF_VALUE_ATTRIBUTE);
		u4ValueAttr.setValue(String.valueOf(0));
		u4Element.setAttributeNode(u4ValueAttr);
		strSectionElement.appendChild(u4Element);
		}

		rootElmt.appendChild(strSectionElement);
	}
	
	/**
	 * 
	 * @param integer (the value of the integer)
	 * @param byteOffset (the offset of the byte to override (should be between 0 and 3)
	 * @param value
	 */
	public long addByteInInt(long integer, int byteOffset, byte value){
		// Little-endian puts byte 0 in the low bits, so "10.0" (0x31 0x30 0x2E 0x30) gives
		// 0x302E3031. Big-endian puts byte 0 in the high bits, giving 0x31302E30.
		if(!bigEndianness){
			return integer | (value&0xFF)<<(byteOffset*8);
		}else{
			return integer | (value&0xFF)<<((3-byteOffset)*8);			
		}

	}
}
