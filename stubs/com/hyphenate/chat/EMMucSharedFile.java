// Replacement for the Hyphenate IM SDK's EMMucSharedFile: a file shared in a group (no group here shares files).
package com.hyphenate.chat;

public class EMMucSharedFile {
}
