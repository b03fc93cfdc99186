/*
 * Part of the backend stand-in (see Backend.java): payments. A plain billing stand-in, not Stripe and not the clinic's
 * charges: it answers the Stripe API calls the app's Stripe SDK makes (on Stripe's host name, through the hosts file)
 * and the clinic's payment endpoints, keeping customers' cards and payment intents in State. Every charge it answers
 * is unpaid: a card is declined, or its intent asks for 3-D Secure and, once the authentication is over, needs another
 * payment method. Only a test may make a charge paid, by replacing a route with its own.
 * Content: data/payments/payment.json (the payment screen's texts, the amount, the publishable key, the saved card a
 * customer starts with and the card numbers that ask for 3-D Secure).
 */
package se.caldevio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import se.caldevio.backend.Backend.Answer;
import se.caldevio.backend.Backend.Call;

/**
 * Answers the clinic's payment endpoints and the subset of Stripe's API that the app's Stripe SDK
 * calls, sharing cards, payment intents, customers and ephemeral keys through State. Unlike
 * Stripe, no charge is ever paid. A card on the three_d_secure_cards list gets an intent in
 * requires_action, and the issuer page here always fails that authentication, leaving
 * requires_payment_method. Any other card is declined at once with card_declined, where Stripe's
 * test mode accepts its success test cards. A customer is made on first use and starts with the
 * saved card from payment.json as its default.
 */
final class Payments {

    /** A card saved as a Stripe payment method. */
    static final class Card {
        final String id;
        final String number;
        final int expMonth;
        final int expYear;
        final long created = System.currentTimeMillis() / 1000;
        String customer;

        Card(String id, String number, int expMonth, int expYear) {
            this.id = id;
            this.number = number;
            this.expMonth = expMonth;
            this.expYear = expYear;
        }
    }

    /** A payment intent: its card, status and, while it waits for 3-D Secure, the app's return URL. */
    static final class Intent {
        final String id;
        final String secret;
        final Card card;
        final String returnUrl;
        String status;
        String error;

        Intent(String id, String secret, Card card, String returnUrl) {
            this.id = id;
            this.secret = secret;
            this.card = card;
            this.returnUrl = returnUrl;
        }
    }

    /** A customer (one per user): saved cards, the default one, ephemeral key secrets. */
    static final class Customer {
        final String id;
        final List<Card> cards = new ArrayList<>();
        String defaultCard;

        Customer(String id) {
            this.id = id;
        }
    }

    private final State state;
    private final JsonObject payment;

    Payments(Backend.Data data, State state) throws IOException {
        this.state = state;
        payment = data.json("payments/payment.json");
    }

    // ---- the clinic's endpoints ----

    // POST /api/view/payment/screen: the payment node's screen, its actions built from the user's customer.
    Answer screen(Call call) {
        Customer customer = customer(call);
        if (customer == null) return unauthorized();
        JsonObject texts = payment.getAsJsonObject("texts");
        JsonObject screen = new JsonObject();
        screen.addProperty("screen_name", "Payment");
        JsonArray parts = new JsonArray();
        parts.add(label("payment-title", "<text><span font='semibold' size='22'>" + texts.get("title").getAsString()
            + "</span></text>"));
        parts.add(label("payment-amount", "<text><span size='16'>" + texts.get("amount").getAsString() + " "
            + payment.get("amount").getAsInt() / 100 + " " + payment.get("currency").getAsString().toUpperCase()
            + "</span></text>"));
        JsonArray items = new JsonArray();
        Card card = card(customer, customer.defaultCard);
        if (card != null) {
            items.add(row("pay-saved", texts.get("pay_saved").getAsString() + " •••• " + last4(card),
                action("payment_stripe_pi_pay", parameters(card.id))));
        }
        items.add(row("pay-new", texts.get("pay_new").getAsString(), action("payment_stripe_pi_pay", parameters(null))));
        items.add(row("manage", texts.get("manage").getAsString(),
            action("payment_stripe_pi_manage", parameters(customer.defaultCard))));
        JsonObject relay = new JsonObject();
        relay.addProperty("save_url", "/api/payment/relay");
        JsonObject payload = new JsonObject();
        payload.addProperty("amount", payment.get("amount").getAsInt());
        payload.addProperty("method", "invoice");
        relay.add("payload", payload);
        relay.add("adjust_purchase", adjust());
        items.add(row("invoice", texts.get("invoice").getAsString(), action("payment_relay", relay)));
        JsonObject cardPart = new JsonObject();
        cardPart.addProperty("type", "card");
        cardPart.addProperty("id", "payment-options");
        cardPart.add("items", items);
        parts.add(cardPart);
        screen.add("parts", parts);
        return Answer.ok(screen);
    }

    // POST /api/payment/stripe/customer/modify {api_version}: an ephemeral key of the user's customer.
    Answer ephemeralKey(Call call) {
        Customer customer = customer(call);
        if (customer == null) return unauthorized();
        String secret = "ek_test_" + state.newId();
        state.ephemeralKeys.put(secret, customer);
        long now = System.currentTimeMillis() / 1000;
        JsonObject key = new JsonObject();
        key.addProperty("id", "ephkey_" + state.newId());
        key.addProperty("object", "ephemeral_key");
        JsonArray associated = new JsonArray();
        JsonObject object = new JsonObject();
        object.addProperty("id", customer.id);
        object.addProperty("type", "customer");
        associated.add(object);
        key.add("associated_objects", associated);
        key.addProperty("created", now);
        key.addProperty("expires", now + 3600);
        key.addProperty("livemode", false);
        key.addProperty("secret", secret);
        JsonObject out = new JsonObject();
        out.add("ephemeral_key", key);
        return Answer.ok(out);
    }

    // POST /api/payment/stripe/pi/attempt {payment_method_id, save_card, return_url, relay_payload}: charges the card.
    Answer attempt(Call call) {
        Customer customer = customer(call);
        if (customer == null) return unauthorized();
        Card card = state.cards.get(string(call.body, "payment_method_id"));
        if (card == null || (card.customer != null && !card.customer.equals(customer.id))) {
            return Answer.error(400, "invalid_payment_method", "Payment failed", "The card could not be found.");
        }
        if (call.body.has("save_card") && call.body.get("save_card").getAsBoolean() && card.customer == null) {
            card.customer = customer.id;
            customer.cards.add(card);
        }
        String id = "pi_" + state.newId();
        Intent intent = new Intent(id, id + "_secret_" + state.newId(), card, string(call.body, "return_url"));
        if (threeDSecure(card)) {
            intent.status = "requires_action";
        } else {
            intent.status = "requires_payment_method";
            intent.error = "card_declined";
        }
        state.intents.put(intent.id, intent);
        return Answer.ok(attemptResult(intent));
    }

    // POST /api/payment/stripe/pi/confirm {intent_id}: the intent's status once the app has authenticated it.
    Answer confirm(Call call) {
        Intent intent = state.intents.get(string(call.body, "intent_id"));
        if (intent == null) return Answer.error(404, "not_found", "Payment failed", "No such payment.");
        JsonObject out = new JsonObject();
        out.addProperty("intent_status", intent.status);
        return Answer.ok(out);
    }

    // PUT /api/payment/stripe/customer/payment_method/default {payment_method_id}: the customer's default card.
    Answer setDefault(Call call) {
        Customer customer = customer(call);
        if (customer == null) return unauthorized();
        Card card = card(customer, string(call.body, "payment_method_id"));
        if (card == null) return Answer.error(404, "not_found", "Card", "The card is not saved.");
        customer.defaultCard = card.id;
        return Answer.ok(new JsonObject());
    }

    // POST /api/payment/relay {amount, method}: an invoice payment; the stand-in's answer is unpaid.
    Answer relay(Call call) {
        if (customer(call) == null) return unauthorized();
        return Answer.error(402, "payment_declined", "Payment declined", "The payment was declined.");
    }

    // ---- Stripe's API (its host name) ----

    // POST /v1/payment_methods (form: type=card, card[number], card[exp_month], card[exp_year], card[cvc]).
    Answer createPaymentMethod(Call call) {
        String number = call.query.getOrDefault("card[number]", "").replaceAll("\\s", "");
        // A type other than card gets the same incorrect_number card error as a bad number, where
        // Stripe rejects an unsupported type with an invalid_request_error.
        if (!"card".equals(call.query.get("type")) || !luhn(number)) {
            return stripeError(402, "card_error", "incorrect_number", "Your card number is incorrect.");
        }
        int month = Integer.parseInt(call.query.getOrDefault("card[exp_month]", "0"));
        int year = Integer.parseInt(call.query.getOrDefault("card[exp_year]", "0"));
        // Two-digit years are read as 20xx, so 25 becomes 2025. A month outside 1 to 12 returns
        // before YearMonth.of is called, which would otherwise throw.
        if (year < 100) year += 2000;
        java.time.YearMonth now = java.time.YearMonth.now();
        if (month < 1 || month > 12 || java.time.YearMonth.of(year, month).isBefore(now)) {
            // A bad month gets invalid_expiry_year here, while Stripe reports a bad month as
            // invalid_expiry_month.
            return stripeError(402, "card_error", "invalid_expiry_year", "Your card's expiration date is invalid.");
        }
        Card card = new Card("pm_" + state.newId(), number, month, year);
        state.cards.put(card.id, card);
        return Answer.ok(paymentMethod(card));
    }

    // GET /v1/payment_methods?customer=…&type=card, with an ephemeral key: the customer's saved cards.
    Answer listPaymentMethods(Call call) {
        Customer customer = keyCustomer(call);
        if (customer == null || !customer.id.equals(call.query.get("customer"))) {
            return stripeError(401, "invalid_request_error", null, "Invalid API key provided.");
        }
        JsonArray data = new JsonArray();
        customer.cards.forEach(c -> data.add(paymentMethod(c)));
        JsonObject out = new JsonObject();
        out.addProperty("object", "list");
        out.add("data", data);
        // The whole list always comes back as one page: limit and starting_after are ignored,
        // where Stripe pages through larger lists.
        out.addProperty("has_more", false);
        out.addProperty("url", "/v1/payment_methods");
        return Answer.ok(out);
    }

    // GET /v1/customers/{id}, with an ephemeral key: the customer (its cards are payment methods, not sources).
    Answer retrieveCustomer(Call call) {
        Customer customer = keyCustomer(call);
        if (customer == null || !call.path.endsWith("/" + customer.id)) {
            return stripeError(401, "invalid_request_error", null, "Invalid API key provided.");
        }
        // The customer object has only id, object, livemode and an always-empty sources list, a
        // small part of the fields Stripe returns.
        JsonObject sources = new JsonObject();
        sources.addProperty("object", "list");
        sources.add("data", new JsonArray());
        sources.addProperty("has_more", false);
        sources.addProperty("total_count", 0);
        sources.addProperty("url", "/v1/customers/" + customer.id + "/sources");
        JsonObject out = new JsonObject();
        out.addProperty("id", customer.id);
        out.addProperty("object", "customer");
        out.addProperty("livemode", false);
        out.add("sources", sources);
        return Answer.ok(out);
    }

    // GET /v1/payment_intents/{id}?client_secret=…, POST /v1/payment_intents/{id}/source_cancel.
    Answer paymentIntent(Call call) {
        String[] path = call.path.split("/");
        Intent intent = path.length > 3 ? state.intents.get(path[3]) : null;
        if (intent == null || !intent.secret.equals(call.query.get("client_secret"))) {
            return stripeError(404, "invalid_request_error", "resource_missing", "No such payment_intent.");
        }
        if (path.length > 4 && path[4].equals("source_cancel") && intent.status.equals("requires_action")) {
            // The user left the authentication: the card was not authenticated.
            intent.status = "requires_payment_method";
            intent.error = "payment_intent_authentication_failure";
        }
        return Answer.ok(intent(intent, call.query.containsKey("expand[]")));
    }

    // GET /v1/3ds/{intent id}: the card issuer's authentication page; it fails the authentication and goes back to the
    // app's return URL.
    Answer authenticate(Call call) {
        Intent intent = state.intents.get(call.path.substring(call.path.lastIndexOf('/') + 1));
        if (intent == null) return stripeError(404, "invalid_request_error", "resource_missing", "No such payment_intent.");
        // The issuer page never lets the authentication succeed, unlike Stripe's test page, which
        // offers both outcomes. An intent that is no longer in requires_action keeps its status,
        // and the page still redirects to the return URL.
        if (intent.status.equals("requires_action")) {
            intent.status = "requires_payment_method";
            intent.error = "payment_intent_authentication_failure";
        }
        return new Answer(302, new byte[0], "text/html").header("Location", intent.returnUrl);
    }

    // ---- helpers ----

    private Customer customer(Call call) {
        State.Session session = state.session(call);
        if (session == null) return null;
        return state.customers.computeIfAbsent(session.userId, user -> {
            Customer customer = new Customer("cus_" + state.newId());
            JsonObject saved = payment.getAsJsonObject("saved_card");
            Card card = new Card("pm_" + state.newId(), saved.get("number").getAsString(),
                saved.get("exp_month").getAsInt(), saved.get("exp_year").getAsInt());
            card.customer = customer.id;
            state.cards.put(card.id, card);
            customer.cards.add(card);
            customer.defaultCard = card.id;
            return customer;
        });
    }

    private Customer keyCustomer(Call call) {
        String auth = call.header("Authorization");
        return auth == null ? null : state.ephemeralKeys.get(auth.replaceFirst("^Bearer ", ""));
    }

    private static Card card(Customer customer, String id) {
        return customer.cards.stream().filter(c -> c.id.equals(id)).findFirst().orElse(null);
    }

    private boolean threeDSecure(Card card) {
        for (JsonElement n : payment.getAsJsonArray("three_d_secure_cards")) {
            if (n.getAsString().equals(card.number)) return true;
        }
        return false;
    }

    private JsonObject parameters(String defaultCard) {
        JsonObject data = new JsonObject();
        data.addProperty("default_payment_method_id", defaultCard);
        data.addProperty("centesimal_value", payment.get("amount").getAsInt());
        data.addProperty("currency", payment.get("currency").getAsString());
        data.addProperty("publishable_key", payment.get("publishable_key").getAsString());
        JsonObject relay = new JsonObject();
        relay.addProperty("product", payment.get("product").getAsString());
        data.add("relay_payload", relay);
        data.add("adjust_purchase", adjust());
        data.addProperty("attempt_url", "/api/payment/stripe/pi/attempt");
        return data;
    }

    private JsonObject adjust() {
        JsonObject adjust = new JsonObject();
        adjust.addProperty("revenue", String.valueOf(payment.get("amount").getAsInt() / 100.0));
        adjust.addProperty("currency", payment.get("currency").getAsString().toUpperCase());
        return adjust;
    }

    private static JsonObject action(String type, JsonObject data) {
        JsonObject action = new JsonObject();
        action.addProperty("type", type);
        action.add("data", data);
        return action;
    }

    private static JsonObject label(String id, String text) {
        JsonObject part = new JsonObject();
        part.addProperty("type", "attributed_label");
        part.addProperty("id", id);
        part.addProperty("attributed_text", text);
        part.addProperty("leading_margin", 16);
        part.addProperty("trailing_margin", 16);
        return part;
    }

    private static JsonObject row(String id, String text, JsonObject action) {
        JsonObject content = new JsonObject();
        content.addProperty("type", "text");
        content.addProperty("text", "<text><span size='16'>" + text + "</span></text>");
        JsonObject center = new JsonObject();
        center.add("content", content);
        JsonObject columns = new JsonObject();
        columns.add("center", center);
        JsonObject margins = new JsonObject();
        for (String side : new String[] {"top", "bottom", "leading", "trailing"}) {
            margins.addProperty(side, side.equals("top") || side.equals("bottom") ? 12 : 16);
        }
        JsonObject row = new JsonObject();
        row.addProperty("type", "five_column");
        row.addProperty("id", id);
        row.add("margins", margins);
        row.add("action", action);
        row.add("columns", columns);
        return row;
    }

    private static JsonObject attemptResult(Intent intent) {
        JsonObject out = new JsonObject();
        out.addProperty("payment_intent_id", intent.id);
        out.addProperty("intent_status", intent.status);
        out.addProperty("client_secret", intent.secret);
        out.addProperty("confirm_required_action_url", "/api/payment/stripe/pi/confirm");
        return out;
    }

    private JsonObject intent(Intent intent, boolean expand) {
        JsonObject out = new JsonObject();
        out.addProperty("id", intent.id);
        out.addProperty("object", "payment_intent");
        out.addProperty("amount", payment.get("amount").getAsInt());
        out.addProperty("currency", payment.get("currency").getAsString());
        out.addProperty("capture_method", "automatic");
        out.addProperty("confirmation_method", "automatic");
        out.addProperty("client_secret", intent.secret);
        // The intent's created time is taken from its card's creation time, not from when the
        // intent was made.
        out.addProperty("created", intent.card.created);
        out.addProperty("livemode", false);
        JsonArray types = new JsonArray();
        types.add("card");
        out.add("payment_method_types", types);
        out.addProperty("status", intent.status);
        if (expand) out.add("payment_method", paymentMethod(intent.card));
        else out.addProperty("payment_method", intent.card.id);
        if (intent.status.equals("requires_action")) {
            JsonObject redirect = new JsonObject();
            redirect.addProperty("url", "https://api.stripe.com/v1/3ds/" + intent.id);
            redirect.addProperty("return_url", intent.returnUrl);
            JsonObject next = new JsonObject();
            next.addProperty("type", "redirect_to_url");
            next.add("redirect_to_url", redirect);
            out.add("next_action", next);
        }
        if (intent.error != null) {
            JsonObject error = new JsonObject();
            error.addProperty("type", "card_error");
            error.addProperty("code", intent.error);
            error.addProperty("message", intent.error.equals("card_declined")
                ? "Your card was declined." : "We are unable to authenticate your payment method.");
            error.add("payment_method", paymentMethod(intent.card));
            out.add("last_payment_error", error);
        }
        return out;
    }

    private static JsonObject paymentMethod(Card card) {
        JsonObject c = new JsonObject();
        // The brand comes only from the first digit: 5 gives mastercard and anything else visa.
        // Stripe detects more brands from the number.
        c.addProperty("brand", card.number.startsWith("5") ? "mastercard" : "visa");
        c.addProperty("last4", last4(card));
        c.addProperty("exp_month", card.expMonth);
        c.addProperty("exp_year", card.expYear);
        // Funding and country are fixed values for every card, where Stripe reports them per card.
        c.addProperty("funding", "credit");
        c.addProperty("country", "SE");
        JsonObject out = new JsonObject();
        out.addProperty("id", card.id);
        out.addProperty("object", "payment_method");
        out.addProperty("type", "card");
        out.addProperty("created", card.created);
        out.addProperty("livemode", false);
        out.addProperty("customer", card.customer);
        out.add("card", c);
        out.add("billing_details", new JsonObject());
        return out;
    }

    private static String last4(Card card) {
        return card.number.substring(card.number.length() - 4);
    }

    private static boolean luhn(String number) {
        // The number must have 12 to 19 digits. Then every second digit from the right is doubled,
        // with 9 subtracted when the result passes 9. For example, 4242424242424242 sums to 80, a
        // multiple of 10, so it passes.
        if (!number.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    private static String string(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Answer unauthorized() {
        return Answer.error(401, "not_logged_in", "Log in", "You are not logged in.");
    }

    private static Answer stripeError(int status, String type, String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("type", type);
        if (code != null) error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject out = new JsonObject();
        out.add("error", error);
        return Answer.json(status, out);
    }
}
