// Stand-in for the Getui push SDK (com.igexin): a command result; no command results here.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
