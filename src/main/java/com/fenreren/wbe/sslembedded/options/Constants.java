package com.fenreren.wbe.sslembedded.options;

/**
 * Constants of the pages of this package.
 */
public interface Constants {
}
