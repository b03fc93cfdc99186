/*
 * Integer view type ids, one per screen part kind, declared at top level so any part or holder
 * code can reference them. The numbers follow no order; they only need to be distinct, because two
 * equal values would make two part kinds indistinguishable by view type.
 */
package se.caldevio.android.kotlin.screen.model

/**
 * Unique identifiers for each screen part type. Used to map to different view holders.
 *
 * Often referenced by [ScreenPart.viewType] directly.
 */
const val VIEW_TYPE_ATTRIBUTED_LABEL = 24
const val VIEW_TYPE_BINARY_BUTTONS = 38
const val VIEW_TYPE_BOX = 28
const val VIEW_TYPE_BOX_CAROUSEL = 74
const val VIEW_TYPE_ZOOMABLE_IMAGE = 94
const val VIEW_TYPE_ARC_SCORE_BAR = 95
const val VIEW_TYPE_TEXT_INPUT = 96
const val VIEW_TYPE_TEXT_AREA_INPUT = 97
const val VIEW_TYPE_RATING_INPUT = 98
const val VIEW_TYPE_IMAGE_UPLOAD = 103
const val VIEW_TYPE_IMAGE = 42
const val VIEW_TYPE_IMAGE_CAROUSEL = 44
const val VIEW_TYPE_LINE = 45
const val VIEW_TYPE_MAP_SNAPSHOT = 77
const val VIEW_TYPE_PHONE_INPUT = 214
const val VIEW_TYPE_PROMO_CARD = 73
const val VIEW_TYPE_SEARCH_BAR = 84
const val VIEW_TYPE_SEPARATOR = 23
const val VIEW_TYPE_SHADOW_EDGE = 81
const val VIEW_TYPE_SHAPE = 29
const val VIEW_TYPE_TABS = 85
const val VIEW_TYPE_TITLE = 27
const val VIEW_TYPE_VIDEO = 83

/**
 * The 931421 to 931425 run is split across groups: HTML is 931421 and WAIT_TIME_HEADER is 931425,
 * so check every group before choosing a new number.
 */
const val VIEW_TYPE_EMPTY = 931422
const val VIEW_TYPE_BLOCKS = 931424

const val VIEW_TYPE_EMBEDDED_MAP = 931423
const val VIEW_TYPE_CARD = 1566
const val VIEW_TYPE_MIC_CHECK = 164350
const val VIEW_TYPE_CAM_CHECK = 164351
const val VIEW_TYPE_SPACE = 238746

const val VIEW_TYPE_CHAT_BUBBLE = 887421
const val VIEW_TYPE_HTML = 931421
const val VIEW_TYPE_WAIT_TIME_HEADER = 931425
