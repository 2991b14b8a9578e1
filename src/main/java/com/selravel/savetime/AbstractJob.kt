package com.selravel.savetime

@Suppress("LeakingThis")
abstract class AbstractJob : CompletionHandlerBase(), DisposableHandle, JobState {

    /**
     * This must be assigned before dispose() or toString() runs, or the lateinit access throws.
     */
    lateinit var job: JobSupport

    override fun dispose() {
        job.removeNode(this)
    }

    /**
     * The node always reports itself active and has no parent list.
     */
    override val isActive: Boolean
        get() = true

    override val parentHandle: NodeList?
        get() = null

    override fun toString(): String =
        "${DebugStrings.simpleName(this)}@${DebugStrings.hexAddress(this)}[job@${
            DebugStrings.hexAddress(
                job
            )
        }]"
}
