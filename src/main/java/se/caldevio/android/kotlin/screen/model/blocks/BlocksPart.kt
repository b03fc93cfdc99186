/*
 * Wraps a tree of blocks as one validatable screen part. Every query and change walks the tree
 * flattened by Block.deepFlatten: validation and validator lookup use the validatable blocks,
 * while input ids, updates and value reads use the input blocks. The view is built and bound
 * through ScreenBlocksViewHolder.
 */
package se.caldevio.android.kotlin.screen.model.blocks

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.ScreenPart
import se.caldevio.android.kotlin.screen.model.input.InputPart
import se.caldevio.android.kotlin.screen.model.validation.InputValidator
import se.caldevio.android.kotlin.screen.model.validation.ValidatablePart
import se.caldevio.android.kotlin.screen.model.validation.ValidationResult
import se.caldevio.android.kotlin.screen.ui.viewholder.ScreenBlocksViewHolder

data class BlocksPart(
    override val id: String = "",
    override val bgColor: DynamicColor? = ScreenPart.defaultFallbackColor,
    val content: Block = Block.EmptyBlock,
    @Transient override var isValid: Boolean = true,
    @Transient override var isDirty: Boolean = false,
    @Transient override var isTouched: Boolean = false,
) : ValidatablePart() {

    @Transient
    override val viewType: Int = 931424

    /**
     * Only input blocks contribute, in flattened order, so nested inputs are included.
     */
    override val inputIds: List<String?>
        get() = Block.deepFlatten(content).filterIsInstance<Block.InputBlock>().map { it.inputId }

    override val inputValidators: List<InputValidator>
        get() = Block.deepFlatten(content).mapNotNull { (it as? Block.ValidatableBlock)?.inputValidators }.flatten()

    override fun validate(inputId: String?, value: Any?, isSubmit: Boolean): ValidationResult {
        // A null inputId or value falls back to each block's own id and current value. Every
        // validatable block is checked, not just the one being edited.
        val results = Block.deepFlatten(content).filterIsInstance<Block.ValidatableBlock>()
            .map { it.validate(inputId ?: it.inputId, value ?: it.value(), isSubmit) }
            .filterIsInstance<ValidationResult.Invalid>()
        // Sets isValid as a side effect. For example, if the second and third of three blocks are
        // invalid, isValid becomes false and the second block's result is returned.
        isValid = results.isEmpty()
        return if (isValid) ValidationResult.Valid else results[0]
    }

    override fun needsValidation(key: String): Boolean {
        // True when any validatable block anywhere in the tree carries this key.
        return key in Block.deepFlatten(content).mapNotNull { (it as? Block.ValidatableBlock)?.key }
    }

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder = ScreenBlocksViewHolder.create(parent)

    override fun bind(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as? ScreenBlocksViewHolder)?.setup(this, actionListener, inputEventListener)
    }

    override fun update(key: String, value: Any?, isToggle: Boolean): InputPart {
        // The map result is discarded and each block is visited only for its side effect. Blocks
        // without a matching key are left unchanged.
        Block.deepFlatten(content).map { it.update(key, value, isToggle) }
        return this
    }

    override fun value(key: String): Any? {
        // Returns the first non-null value among input blocks with this key, or null when none
        // match.
        return Block.deepFlatten(content)
            .filterIsInstance<Block.InputBlock>()
            .filter { it.key == key }
            .mapNotNull { it.value() }
            .firstOrNull()
    }

    // Updates the block only if it is an input block with a matching key.
    private fun Block.update(key: String, value: Any?, isToggle: Boolean) {
        if (this is Block.InputBlock && this.key == key) this.update(value, isToggle)
    }
}
