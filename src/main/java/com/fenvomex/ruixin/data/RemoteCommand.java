package com.fenvomex.ruixin.data;

/**
 * Declares no members, so an instance carries only its type.
 */
public class RemoteCommand {
}
