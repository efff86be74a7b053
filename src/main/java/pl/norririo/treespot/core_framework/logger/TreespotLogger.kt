/*
 * Exposes push logging by delegating every call to a PushLogger.
 */
package pl.norririo.treespot.core_framework.logger

class TreespotLogger(pushLog: Boolean) :
    IPushLogger by PushLogger(pushLog)
