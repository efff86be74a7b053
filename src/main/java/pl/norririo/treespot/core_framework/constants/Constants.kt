/*
 * Gathers the app's shared fixed values into one namespace: map tile and page addresses, a dialog
 * tag, argument keys, numeric type codes, slug and type strings, update options and ready-made
 * date formatters. Apart from the UpdateOption enum, each group is a nested interface whose
 * companion object holds the values, so callers reach them as Constants.Group.NAME without
 * creating any instance. The const val entries are compile-time constants, so they can appear in
 * annotations and when branches. The date formatters are ordinary objects, built once when their
 * companion is first used.
 */
package pl.norririo.treespot.core_framework.constants

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Declares no members of its own and only scopes the nested groups, so nothing has to implement it
 * to reach the values inside.
 */
interface Constants {

    interface Urls {
        companion object {
            const val MAPNIK_NAME = "Mapnik"
            /**
             * Meant for String.format: the %s slot takes one string and the three %d slots take
             * integers, filled in that order. Passing a non-integer such as a Double to a %d slot
             * throws IllegalFormatConversionException.
             */
            const val MAPNIK_URL = "http://%s.tile.openstreetmap.org/%d/%d/%d.png"
            const val POLICY_PRIVACY = "http://vendor.example/polityka-prywatnosci"
        }
    }

    interface Tags {
        companion object {
            const val CATEGORY_DIALOG = "categoryDialog"
        }
    }

    interface CategoryId {
        companion object {
            const val CATEGORY_ALL = -1
        }
    }

    interface DisplayFormat {
        companion object {
            /**
             * These codes are distinct Ints from 0 to 4, so a when over them needs an else branch
             * to cover any other Int that arrives.
             */
            const val FULL = 0
            const val ONLY_START = 1
            const val DAY = 2
            const val MONTH = 3
            const val PERMANENT = 4
        }
    }

    interface DateFormat {
        companion object {
            /**
             * Locale.getDefault() is read only once, when this companion object is first
             * initialized. Month names produced by these formatters therefore keep that locale
             * even if the device locale changes later.
             */
            val serverFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            /**
             * A single H means the hour is not zero-padded: hour 9 and minute 5 format as 9:05
             * here, but as 09:05 under serverFormat's HH.
             */
            val hoursMinutesFormat = SimpleDateFormat("H:mm", Locale.getDefault())
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            /**
             * Unlike serverFormat, this pattern expects seconds, so parsing a time that has only
             * hours and minutes fails with a ParseException.
             */
            val eventFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            /**
             * MMM gives the short month name and MMMM on the next line gives the full name, both
             * in the locale captured above, so the resulting text differs between locales.
             */
            val monthEventFormat = SimpleDateFormat("d MMM yyyy", Locale.getDefault())
            val month = SimpleDateFormat("MMMM", Locale.getDefault())
        }
    }

    interface Slug {
        companion object {
            const val APP_INFO = "app-info"
            const val TICKETS = "tickets"
            const val APP_HELP = "app-help"
        }
    }

    interface QuestType {
        companion object {
            /**
             * The codes start at 1, so an Int of 0 matches none of them.
             */
            const val TEXT = 1
            const val QUIZ = 2
            const val PHOTO = 3
            const val AUDIO = 4
            const val YOUTUBE = 5
            const val PUZZLE = 6
            const val QR = 7
        }
    }

    interface ShowType {
        companion object {
            /**
             * Compared as exact, case-sensitive strings, so "Play" would match neither value.
             */
            const val PLAY = "play"
            const val MOVIE = "movie"
        }
    }

    interface TripType {
        companion object {
            const val TRIP = "trip"
            const val TOUR = "tour"
        }
    }

    /**
     * Keys are matched by their exact, case-sensitive string, so the writer and the reader of an
     * entry must use the same value. Changing a value here stops any entry saved under the old
     * value from being found.
     */
    interface Arguments {
        companion object {
            const val VENUES = "venues"
            const val CATEGORY_IDS = "category_ids"
            const val CATEGORY = "category"
            const val CATEGORY_ID = "category_id"
            const val CATEGORIES = "categories"
            const val CATEGORY_TYPE = "category_type"
            /**
             * MULTIMEDIAS and MULTIMEDIA share the value "multimedia", so in one container they
             * address the same entry, and a write through one replaces what the other stored.
             */
            const val MULTIMEDIAS = "multimedia"
            const val MULTIMEDIA = "multimedia"
            const val MULTIMEDIA_ID = "multimedia_id"
            const val LATITUDE = "latitude"
            const val LONGITUDE = "longitude"
            const val TRIP = "trip"
            const val TRIPS = "trips"
            const val TRIP_ID = "trip_id"
            const val TRIP_RAW_SQL = "trip_raw_sql"
            const val NEWS = "news"
            const val NEWS_ID = "news_id"
            const val QUEST_GAMES = "quest_games"
            const val QUEST_GAME = "quest_game"
            const val GAME_ID = "game_id"
            const val GAME_NAME = "game_name"
            const val QUEST = "quest"
            const val QUEST_ID = "quest_id"
            const val QUESTS = "quests"
            const val CUSTOM_TAG = "custom_tag"
            const val QUEST_PLAY_GAME = "quest_play_game"
            const val QUEST_GAME_COMPLETED = "quest_game_completed"
            const val QUEST_GAME_IN_RANGE = "quest_game_in_range"
            const val WAS_MARKER_SHOWN = "was_marker_shown"
            const val QUEST_COMPLETED = "quest_completed"
            const val QUEST_MARKER_HELP = "quest_marker_help"
            const val QUEST_LOCATION_HELP = "quest_location_help"
            const val QUEST_TASK_SKIP = "quest_task_skip"
            const val DISCOUNT = "discount"
            const val DISCOUNTS = "discounts"
            const val SHOW = "show"
            const val SHOW_ID = "show_id"
            const val RESOURCE = "resource"
            const val QUEST_PASSWORD = "quest_password"
            const val SLUG = "slug"
            const val ARTICLE = "article"
            const val ARTICLE_ID = "article_id"
            const val ARTICLES = "articles"
            /**
             * STOP and STOP_ID on a later line both equal "stops", so they address the same entry
             * wherever both are used.
             */
            const val STOP = "stops"
            const val BUS_LINE = "bus_line"
            const val TASK_ID = "task_id"
            const val FILTER = "filter"
            const val FILTER_ID = "filter_id"
            const val QUEST_SHOW_NEW_LETTERS = "quest_show_new_letters"
            const val QUEST_RESTART = "quest_restart"
            const val QUEST_TASK = "quest_task"
            const val MOVIE = "movie"
            const val MOVIES = "movies"
            const val SCREENINGS = "screenings"
            const val LAYOUT_ID = "layout_id"
            const val QUEST_TASK_TIME_ELAPSED = "quest_task_time_elapsed"
            const val STOP_ID = "stops"
            const val PLACE_ID = "place_id"
            /**
             * PLACES and OBJECTS both equal "objects", and PLACE and OBJECT both equal "object",
             * so each pair reads and writes the same entry.
             */
            const val PLACES = "objects"
            /**
             * Deprecated with an empty message, so callers see the mark but get no named
             * replacement. Its value equals OBJECT's, so moving a caller to OBJECT keeps the same
             * stored entries.
             */
            @Deprecated("")
            const val PLACE = "object"
            @Deprecated("")
            const val OBJECTS = "objects"
            const val OBJECT = "object"
            const val OBJECT_ID = "object_id"
            const val DIRECTION_LIST = "direction_list"
            const val STOPS_LIST = "stops_list"
            const val ROUTING_BUS_ROUTE = "routing_bus_route"
            const val ROUTING_BUS_ROUTE_LIST = "routing_bus_route_list"
            const val ROUTING_SOURCE = "routing_source_bus_stop"
            const val ROUTING_DESTINATION = "routing_destination_bus_stop"
            const val ROUTING_DATE = "routing_time"
            const val BUS_STOP_SOURCE = "bus_stop_source"
            const val LINE_DIRECTION = "line_direction"
            const val BUSES = "buses"
            const val TRAMS = "trams"
            const val RAILWAYS = "railways"
            const val BUS_STOPS = "bus_stops"
            const val BUS_STOP = "bus_stop"
            const val BUS_STOP_CLOSEST = "bus_stop_closest"
            const val BUS_STOP_DESTINATION = "bus_stop_destination"
            const val BUS_DIRECTION_STOP = "bus_direction_stop"
            const val BUS_ROUTE = "bus_route"
            const val BUS_TIME = "bus_time"
            const val DISABLE_POPUP_CLICK = "disable_popup_click"
            const val ITEM = "item"
            const val ITEM_RAW_SQL = "raw_sql"
            const val BUS_DIRECTION = "bus_direction"
            const val DIRECTION = "direction"
            const val DIRECTION_ID = "direction_id"
            const val POSITION = "position"
            const val UPDATE_OPTIONS = "update_options"
            const val YEAR = "year"
            const val MONTH = "month"
            const val PLANER = "planner"
            const val WEATHER = "weather"
            const val CALENDAR = "calendar"
            const val QUIZZES = "quizzes"
            const val QUIZ = "quiz"
            const val VENUE_SHOW_TIME = "venue_show_time"
            const val TYPE = "type"
            const val ITEMS = "items"
            const val ITEM_ID = "item_id"
            const val INDEX = "index"
            const val COUNT = "count"
            const val EVENT = "event"
            const val EVENTS = "events"
            const val EVENT_ID = "event_id"
            const val SPINNER_OPTIONS = "spinner_options"
            const val STOP_DETAIL = "stops_detail"
            const val DESCRIPTION = "description"
            const val LINE = "line"
            const val MAP_UPDATE_STRATEGY = "map_update_strategy"
            const val DIRECTION_STOP = "direction_stop"
            const val ID_LIST = "id_list"
            const val BUS_TIMETABLE_ROW_LIST = "bus_timetable_row_list"
            const val BUS_TIMETABLE_ROW = "bus_timetable_row"
            const val LINE_PARAMS = "line_params"
            const val LINE_PARAMS_KEYS = "hashmap_keys"
            const val LINE_PARAMS_VALS = "hashmap_vals"
            const val LINE_PARAMS_VALS_LIST_ITEM = "hashmap_vals_item"
            const val FILTERS = "filters"
            const val SELECTED_INDEX = "selected_index"
            const val DRAWABLE = "drawable"
            const val SHOWS = "shows"
            const val SELECTED_SPINNER = "selected_spinner"
            const val BUS_NEXT_COURSES = "bus_next_courses"
            const val LIST_ORIENTATION = "list_orientation"
            const val LIST_SNAP = "list_snap"
            const val WAS_CREATED = "was_created"
            const val PARAMS = "params"
            /**
             * This value is upper-case, unlike most keys here, so a lookup using "location" will
             * not find it.
             */
            const val LOCATION = "LOCATION"
            const val SEARCH_QUERY = "search_query"
            const val CONTENT = "content"
            const val PAGE = "page"
            const val PAGE_ID = "page_id"
            const val START_POSITION = "start_position"
            const val END_POSITION = "end_position"
            const val SUBJECT = "subject"
            const val TEXT = "text"
            const val RECOMMENDED = "recommended"
            const val TITLE = "title"
            const val EMAIL = "email"
            const val MESSAGE = "message"
            const val PHONES = "phones"
            const val SORTED_BY = "sorted_by"
            const val SORT_OPTIONS = "sort_options"
            const val LINE_LIST = "line_list"
            const val INSIDE_DETAIL = "inside_detail"
            const val SELECTION = "selecion"
            const val INSIDE_PLANNER = "inside_planner"
        }
    }

    /**
     * Each constant's name equals its identifier, and its ordinal follows declaration order, from
     * 0 for TreespotDatabase to 15 for CreateRouterFile. Reordering the constants changes the
     * ordinals and renaming them changes the names, so any stored form based on either would stop
     * matching.
     */
    enum class UpdateOption {
        TreespotDatabase,
        PublicTransportDatabase,
        QuestDatabase,
        Audio,
        Pages,
        BigPhotos,
        Maps,
        OldPhotos,
        Trips,
        TripsRouter,
        TripsRouterNewApi,
        TripsNavigationData,
        CategoryIcons,
        CategoryMarkers,
        ParamIcons,
        CreateRouterFile
    }

    interface Map {
        companion object {
            const val CAMERA_POSITION = "camera_position"
            /**
             * These are plain strings that only spell out map-type identifiers; they do not hold
             * the map library's values. Code must compare them by string equality and map them to
             * real map types itself.
             */
            const val DEFAULT = "GoogleMaps.DEFAULT"
            const val SATELLITE = "GoogleMaps.SATELLITE"
            const val TERRAIN = "GoogleMaps.TERRAIN"
            const val HYBRID = "GoogleMaps.HYBRID"
            const val OSM_STANDARD = "TileSourceFactory.DEFAULT_TILE_SOURCE"
            const val OSM_CYCLEMAP = "TileSourceFactory.CYCLEMAP"
            const val PADDING = "PADDING"
            const val SCREEN_WIDTH = "SCREEN_WIDTH"
            const val SCREEN_HEIGHT = "SCREEN_HEIGHT"
            const val DEFAULT_ZOOM = 16
        }
    }
}
