package com.fenreren.wbe.netembedded.options;

/**
 * Constants of the pages of this package.
 */
public interface Constants {
}
