package com.fenreren.wbe.netembedded.extension.pages;

/**
 * Constants of the pages of this package.
 */
public interface Constants {
}
