/*
 * Declares an options page for embedded SSL settings, placed under the page named by LibPage's
 * class name. getContent builds one labelled group with two integer text fields, each bound to a
 * property key, started at a default value and checked by an integer validator. getDescription and
 * getVisibility return null, and finalize does nothing.
 */
package com.fenreren.wbe.sslembedded.options;

import com.fenreren.microej.workbench.extension.Page;
import com.fenreren.microej.workbench.extension.PagesResolver;
import com.fenreren.microej.workbench.std.launch.ext.Description;
import com.fenreren.microej.workbench.std.launch.ext.LabelGroup;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.StringLabel;
import com.fenreren.microej.workbench.std.launch.ext.TextFieldOption;
import com.fenreren.microej.workbench.std.launch.ext.XHTMLDescription;
import com.fenreren.microej.workbench.std.launch.ext.expr.Expression;
import com.fenreren.microej.workbench.std.launch.ext.validator.IntOptionValidator;

/**
 * SSL Embedded Libraries options page declaration.
 */
public class SSLEmbeddedPage implements Page, Constants {

	static final String Label_CERT = "Certificate"; //$NON-NLS-1$

	static final String MAX_CERT_AND_KEY_SIZE = "Max certificate and key size"; //$NON-NLS-1$
	/**
	 * Property key under which the certificate and key size the user enters is stored.
	 */
	static final String MAX_CERT_AND_KEY_SIZE_PROPERTY = "com.fenreren.ssl.embedded.max.cert.key.size"; //$NON-NLS-1$ 
	/**
	 * Kept as a String because setInitialValue takes the text shown in the field, here 2048.
	 */
	static final String MAX_CERT_AND_KEY_SIZE_DEFAULT_VALUE = "2048"; //$NON-NLS-1$

	static final String MAX_KEY_PASSWORD_SIZE = "Max key password size"; //$NON-NLS-1$
	static final String MAX_KEY_PASSWORD_SIZE_PROPERTY = "com.fenreren.ssl.embedded.max.key.password.size"; //$NON-NLS-1$ 
	/**
	 * Text the password-size field starts with, here 80.
	 */
	static final String MAX_KEY_PASSWORD_SIZE_DEFAULT_VALUE = "80"; //$NON-NLS-1$


	@Override
	public String getParent() {
		// The parent is identified by a class name string, so this page sits beneath the page that
		// LibPage declares.
		return LibPage.class.getName();
	}

	@Override
	public String getName() {
		return SSLEmbeddedMessages.CategorySSL;
	}

	@Override
	public Description getDescription() {
		return null;
	}

	@Override
	public PageContent getContent() {
		// Each call builds new option objects through the two builders, in a fixed order:
		// certificate and key size first, then key password size.
		return new LabelGroup(SSLEmbeddedMessages.LabelSSLEmbeddedOptions,
				new PageContent[] { buildMaxCertAndKeySize(), buildMaxKeyPasswordSize() }, 1);
	}
	
	@Override
	public void finalize(PagesResolver resolver) {
		// Do nothing.
	}

	@Override
	public Expression getVisibility() {
		return null;
	}

	/**
	 *
	 * @return An option for the maximum certificate and key size
	 */
	public TextFieldOption buildMaxCertAndKeySize() {

		final TextFieldOption option = new TextFieldOption(new StringLabel(MAX_CERT_AND_KEY_SIZE),
				MAX_CERT_AND_KEY_SIZE_PROPERTY);

		// The field starts at 2048 and can be edited from there.
		option.setInitialValue(MAX_CERT_AND_KEY_SIZE_DEFAULT_VALUE);
		option.setDescription(
				new XHTMLDescription("Get the maximum certificate and key size.\nIs the size of the immortal buffer that will be reserved to process certificates and keys")); //$NON-NLS-1$
		// The integer validator is given the field's display label, the same string used for its
		// StringLabel.
		option.setOptionValidator(new IntOptionValidator(MAX_CERT_AND_KEY_SIZE));
		return option;

	}

	/**
	 *
	 * @return An option for the maximum key password size
	 */
	public TextFieldOption buildMaxKeyPasswordSize() {

		final TextFieldOption option = new TextFieldOption(new StringLabel(MAX_KEY_PASSWORD_SIZE),
				MAX_KEY_PASSWORD_SIZE_PROPERTY);

		// The field starts at 80 and can be edited from there.
		option.setInitialValue(MAX_KEY_PASSWORD_SIZE_DEFAULT_VALUE);
		option.setDescription(
				new XHTMLDescription("Get the maximum key password size.\nIs the size of the immortal buffer that will be reserved for the key password")); //$NON-NLS-1$
		// Built the same way as the certificate option, with this field's own label passed to the
		// validator.
		option.setOptionValidator(new IntOptionValidator(MAX_KEY_PASSWORD_SIZE));
		return option;

	}
}
