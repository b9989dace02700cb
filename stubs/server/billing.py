"""Billing/payment stand-in (no payment service can be reached here). The OMS stand-in asks it to
charge each order at checkout (charge(), same process). It answers unpaid, as
data/billing/payment.json says; that file is read at each charge and nothing the app sends changes
it, so only a test, writing its own data copy, can make it answer paid.
"""
import core


def charge(order):
    """(paid, message) for an order (order_id, total, payment_method, ...)."""
    answer = core.load_json("billing", "payment.json")
    return bool(answer.get("paid")), answer.get("message") or "Order %s was paid." % order.get("order_id")


def _charge(query, body, request):
    paid, message = charge(request.json() or {})
    return 200, {"status": "paid" if paid else "unpaid", "message": message}


def register(routes):
    routes[("POST", "/billing/v1/charges")] = _charge
