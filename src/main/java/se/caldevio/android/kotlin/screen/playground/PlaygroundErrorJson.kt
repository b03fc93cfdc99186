/*
 * Holds a fixed screen definition as JSON text: a white screen titled Playground whose only
 * content is one card with an alert-tinted cross icon, a bold heading reading Error and a grey
 * line saying playground.screen.json could not be read. Keys are snake_case, with parts at the top
 * level and items nested inside the card. Tracking, actions, on-load behaviour, preloading, reload
 * and web socket settings are all null or empty, and cacheable is false, so the screen is purely
 * static.
 */
package se.caldevio.android.kotlin.screen.playground

/**
 * A raw triple-quoted string needs no escaping for the inner quotes and holds no dollar signs, so
 * it stays a compile-time constant. Layout: a 15-high space part, then the card with margins of 5
 * at the top, 15 at the bottom and 20 on each side, plus corner radius 12. Inside the card,
 * 16-high spaces frame three five_column rows that fill only the center column. These are the
 * 32-high image, the heading marked as an accessibility header of level 2, and the description.
 * Both text rows are inset 20 on each side. hidden_item_ids is empty, so every item starts
 * visible.
 */
const val PLAYGROUND_ERROR_JSON = """{
  "screen_name" : "playground",
  "bg_color" : "#FFFFFF",
  "header_color" : null,
  "header_decoration" : null,
  "footer_color" : null,
  "center" : false,
  "ignore_safe_area" : false,
  "parts" : [ {
    "type" : "space",
    "height" : 15,
    "id" : "playground-space-0"
  }, {
    "type" : "card",
    "items" : [ {
      "type" : "space",
      "bg_color" : null,
      "id" : "space-0",
      "height" : 16
    }, {
      "type" : "five_column",
      "bg_color" : null,
      "id" : "error-image",
      "columns" : {
        "center" : {
          "content" : {
            "type" : "image",
            "image" : {
              "tint_color" : "alert",
              "name" : null,
              "url" : "https://appresources.example/icons/icon32/icon32_circle_cross.png",
              "accessibility_label" : null,
              "accessibility_label_key" : null,
              "force_circular" : null
            },
            "size" : {
              "height" : 32,
              "width" : 0
            },
            "content_mode" : "aspect_fit",
            "scale_type" : "fit_center",
            "corner_radius" : 0.0,
            "action" : null,
            "badge" : null
          }
        },
        "leading" : null,
        "center_leading" : null,
        "center_trailing" : null,
        "trailing" : null,
        "gutters" : {
          "leading" : 0,
          "center_leading" : 0,
          "center_trailing" : 0,
          "trailing" : 0
        }
      },
      "action" : null,
      "highlight_color" : null,
      "margins" : {
        "top" : 0,
        "bottom" : 0,
        "leading" : 0,
        "trailing" : 0
      },
      "minimum_height" : null
    }, {
      "type" : "five_column",
      "bg_color" : null,
      "id" : "headline2-0",
      "columns" : {
        "center" : {
          "content" : {
            "type" : "text",
            "text" : "<text align='center'><span color='#002845' font='bold' size='24' line-height='1.17'>Error</span></text>",
            "fixed_width" : null,
            "accessibility_info" : {
              "header" : true,
              "header_level" : 2
            }
          }
        },
        "leading" : null,
        "center_leading" : null,
        "center_trailing" : null,
        "trailing" : null,
        "gutters" : {
          "leading" : 0,
          "center_leading" : 0,
          "center_trailing" : 0,
          "trailing" : 0
        }
      },
      "action" : null,
      "highlight_color" : null,
      "margins" : {
        "top" : 4,
        "bottom" : 4,
        "leading" : 20,
        "trailing" : 20
      },
      "minimum_height" : null
    }, {
      "type" : "five_column",
      "bg_color" : null,
      "id" : "error-description",
      "columns" : {
        "center" : {
          "content" : {
            "type" : "text",
            "text" : "<text align='center'><span color='#0A161F96' font='regular' size='15' line-height='1'>Error reading playground.screen.json</span></text>",
            "fixed_width" : null,
            "accessibility_info" : null
          }
        },
        "leading" : null,
        "center_leading" : null,
        "center_trailing" : null,
        "trailing" : null,
        "gutters" : {
          "leading" : 0,
          "center_leading" : 0,
          "center_trailing" : 0,
          "trailing" : 0
        }
      },
      "action" : null,
      "highlight_color" : null,
      "margins" : {
        "top" : 0,
        "bottom" : 0,
        "leading" : 20,
        "trailing" : 20
      },
      "minimum_height" : null
    }, {
      "type" : "space",
      "bg_color" : null,
      "id" : "space-1",
      "height" : 16
    } ],
    "margins" : {
      "top" : 5,
      "bottom" : 15,
      "leading" : 20,
      "trailing" : 20
    },
    "card_color" : "#FFFFFF",
    "corner_radius" : 12,
    "initial_client_state" : {
      "hidden_item_ids" : [ ]
    },
    "id" : "playground-error-card"
  } ],
  "title" : "Playground",
  "tracker" : null,
  "top_right_action" : null,
  "bottom_action" : null,
  "bottom_label" : null,
  "on_load_action" : null,
  "cacheable" : false,
  "preload" : [ ],
  "reload_config" : null,
  "snowplow_tracker" : null,
  "transition" : null,
  "top_bar" : null,
  "hidden_ids" : [ ],
  "bottom_panel" : null,
  "web_socket_url" : null
}"""
