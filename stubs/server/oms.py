"""OMS middleware stand-in (the real OMS cannot be reached here): login with device limit and
app version refusal, device release, forgot password, version check, account, configuration,
channels and channel play, profiles, vouchers, app store, cart, and the files it links to
(APKs, channel media).

Works on its own data files in data/oms/, read once at start; changes (devices, sessions,
profiles, redeemed vouchers, orders) live in memory until the server stops.
Error bodies: {"message": ..., "error_code": ..., "data": {...}} (core.error); error codes below.
Authorized calls need "Authorization: Bearer <access_token>" (or the bare token) from login.
"""
import copy
import os
import secrets
import threading
import time

import billing
import core

ERROR_VALIDATION = 1000
ERROR_DEVICE_LIMIT = 1001
ERROR_CREDENTIALS = 1002
ERROR_APP_UPDATE = 1003
ERROR_UNAUTHORIZED = 1004
ERROR_NOT_FOUND = 1005
ERROR_FORBIDDEN = 1006
ERROR_PAYMENT = 1007

_lock = threading.RLock()

_accounts = core.load_json("oms", "accounts.json")["accounts"]
_channels = core.load_json("oms", "channels.json")["channels"]
_configuration = core.load_json("oms", "configuration.json")
_app_version = core.load_json("oms", "app_version.json")
_vouchers = core.load_json("oms", "vouchers.json")["vouchers"]
_products = core.load_json("oms", "products.json")
_app_store = core.load_json("oms", "app_store.json")["apps"]

_sessions = {}          # access token -> (username, device id)
_pending_release = set()  # (username, device id) refused for the device limit
_orders = []


def _now():
    return time.strftime("%Y-%m-%dT%H:%M:%SZ", time.gmtime())


def _public_user(account):
    fields = ("id", "username", "name", "email", "mobile", "created_at", "wallet", "packages")
    return {name: copy.deepcopy(account.get(name)) for name in fields}


def _find_account(body):
    """The account the login id names: "identifier" matches username, e-mail or mobile; the
    other fields match only their own."""
    for field, names in (("identifier", ("username", "email", "mobile")), ("username", ("username",)),
                         ("email", ("email",)), ("mobile", ("mobile",))):
        value = (body.get(field) or "").strip().lower()
        if value:
            for account in _accounts:
                if any((account.get(name) or "").lower() == value for name in names):
                    return account
            return None
    return None


def _account_of(request):
    session = _sessions.get(request.bearer_token() or "")
    if session is None:
        return None
    return next((a for a in _accounts if a["username"] == session[0]), None)


def _authorized(handler):
    def wrapper(query, body, request):
        with _lock:
            account = _account_of(request)
            if account is None:
                return core.error(401, "Your session has expired. Please log in again.", ERROR_UNAUTHORIZED)
            return handler(request, account)
    return wrapper


def _download_url(request, name):
    return request.base_url + "downloads/" + name


# --- auth -------------------------------------------------------------------------------------

def login(query, body, request):
    form = request.json() or {}
    try:
        version_code = int(form.get("app_version_code") or 0)
    except (TypeError, ValueError):
        version_code = 0
    if version_code < _app_version["min_version_code"]:
        latest = _app_version["latest"]
        return core.error(426, latest["required_message"], ERROR_APP_UPDATE,
                          title=latest["title"], app_update={"download_url": _download_url(request, latest["file"])})
    with _lock:
        account = _find_account(form)
        if account is None or account["password"] != form.get("password"):
            return core.error(401, "Incorrect customer id or password.", ERROR_CREDENTIALS)
        device_id = (form.get("device_id") or "").strip()
        if not device_id:
            return core.error(422, "The device id is missing.", ERROR_VALIDATION)
        device = next((d for d in account["devices"] if d["id"] == device_id), None)
        if device is None:
            if len(account["devices"]) >= account["device_limit"]:
                _pending_release.add((account["username"], device_id))
                return core.error(403, "This account is already used on %d device(s), its limit. Remove one to log in "
                                       "on this device." % account["device_limit"], ERROR_DEVICE_LIMIT,
                                  data={"username": account["username"], "devices": copy.deepcopy(account["devices"])})
            device = {"id": device_id, "title": form.get("title") or "TV", "platform": form.get("platform")}
            account["devices"].append(device)
        device["last_login_at"] = _now()
        token = secrets.token_hex(24)
        _sessions[token] = (account["username"], device_id)
        return 200, {"access_token": token, "auth": _public_user(account)}


def device_release(query, body, request):
    """Frees a device of an account, allowed to the device its device limit refused."""
    form = request.json() or {}
    username, device_id, release_id = form.get("username"), form.get("device_id"), form.get("release_device_id")
    with _lock:
        if (username, device_id) not in _pending_release:
            return core.error(403, "Devices can only be removed from a device limit refusal.", ERROR_FORBIDDEN)
        account = next(a for a in _accounts if a["username"] == username)
        device = next((d for d in account["devices"] if d["id"] == release_id), None)
        if device is None:
            return core.error(404, "This device is not linked to the account.", ERROR_NOT_FOUND)
        account["devices"].remove(device)
        for token, session in list(_sessions.items()):
            if session == (username, release_id):
                del _sessions[token]
        _pending_release.discard((username, device_id))
        return 200, {"message": "%s was removed from your account." % device.get("title", release_id)}


def forgot_password(query, body, request):
    identifier = ((request.json() or {}).get("identifier") or "").strip()
    if not identifier:
        return core.error(422, "Enter your customer id.", ERROR_VALIDATION)
    with _lock:
        account = _find_account({"identifier": identifier})
    if account is None:
        return core.error(404, "No account was found for this customer id.", ERROR_NOT_FOUND)
    email = account.get("email") or ""
    masked = email[:1] + "***" + email[email.find("@"):] if "@" in email else "your registered contact"
    return 200, {"message": "Password reset instructions were sent to %s." % masked}


def version_check(query, body, request):
    try:
        version_code = int(query.get("app_version_code") or 0)
    except ValueError:
        return core.error(422, "app_version_code must be a number.", ERROR_VALIDATION)
    latest = core.load_json("oms", "app_version.json")["latest"]  # read per request: a newer APK may be published
    answer = {"update_available": latest["version_code"] > version_code,
              "version_name": latest["version_name"], "version_code": latest["version_code"]}
    if answer["update_available"]:
        answer.update(download_url=_download_url(request, latest["file"]), title=latest["title"],
                      message=latest["message"])
    else:
        answer["message"] = "You are using the latest version."
    return 200, answer


# --- account, configuration, channels -------------------------------------------------------------

@_authorized
def account_get(request, account):
    return 200, _public_user(account)


@_authorized
def hello(request, account):
    return 200, {"message": "Hello, %s." % (account.get("name") or account["username"])}


@_authorized
def configuration(request, account):
    answer = copy.deepcopy(_configuration)
    answer["catchup_oms"] = {"api_url": request.base_url + "catchup/"}
    answer["vod_oms"] = {"api_url": request.base_url + "vod/"}
    return 200, answer


def _subscribed(account, channel):
    return bool(set(channel.get("packages", [])) & set(account.get("packages") or []))


@_authorized
def channels(request, account):
    hidden = ("packages", "stream", "ad")
    return 200, [dict({k: v for k, v in c.items() if k not in hidden}, subscribed=_subscribed(account, c))
                 for c in _channels]


@_authorized
def channel_play(request, account):
    key = request.params["id"]
    channel = next((c for c in _channels if str(c["id"]) == key or c.get("ulid") == key), None)
    if channel is None:
        return core.error(404, "Channel not found.", ERROR_NOT_FOUND)
    if not _subscribed(account, channel):
        return core.error(403, "%s is not part of your subscription." % channel["channel_name"], ERROR_FORBIDDEN)
    answer = {"url": request.base_url + "media/" + channel["stream"], "drm_license_token": None}
    ad = channel.get("ad")
    if ad:
        answer["ad"] = {"uuid": ad["uuid"], "ad_placement_code": ad["ad_placement_code"],
                        "media": {"media_url": request.base_url + "media/" + ad["media"]},
                        "impression_url": request.base_url + "ads/impression",
                        "callback_url": request.base_url + "ads/callback"}
    return 200, answer


# --- profiles --------------------------------------------------------------------------------------

def _profile_form(request):
    """(fields, None) or (None, error answer)."""
    form = request.json() or {}
    name = (form.get("name") or "").strip()
    if not name:
        return None, core.error(422, "Enter a profile name.", ERROR_VALIDATION)
    # The form sends the rating's code; a profile shows its name (the app maps the name back).
    ratings = {r["code"]: r["name"] for r in _configuration["content_ratings"]}
    rating = form.get("rating")
    if rating not in ratings:
        return None, core.error(422, "Unknown content rating.", ERROR_VALIDATION)
    return {"name": name, "is_kids": bool(form.get("is_kids")), "parental_lock": bool(form.get("parental_lock")),
            "content_rating": ratings[rating]}, None


@_authorized
def profiles(request, account):
    return 200, account["profiles"]


@_authorized
def profile_create(request, account):
    fields, refusal = _profile_form(request)
    if refusal:
        return refusal
    profile = dict(fields, id=max([p["id"] for a in _accounts for p in a["profiles"]] + [0]) + 1)
    account["profiles"].append(profile)
    return 201, profile


@_authorized
def profile_update(request, account):
    profile = next((p for p in account["profiles"] if str(p["id"]) == request.params["id"]), None)
    if profile is None:
        return core.error(404, "Profile not found.", ERROR_NOT_FOUND)
    fields, refusal = _profile_form(request)
    if refusal:
        return refusal
    profile.update(fields)
    return 200, profile


# --- vouchers, app store, cart --------------------------------------------------------------------

@_authorized
def voucher_redeem(request, account):
    code = ((request.json() or {}).get("code") or "").strip().upper()
    voucher = next((v for v in _vouchers if v["code"].upper() == code), None) if code else None
    if voucher is None:
        return core.error(404, "This voucher code does not exist.", ERROR_NOT_FOUND)
    if voucher.get("redeemed_by"):
        return core.error(409, "This voucher code was already redeemed.", ERROR_FORBIDDEN)
    voucher["redeemed_by"] = account["username"]
    account["subscription_days"] = account.get("subscription_days", 0) + voucher["days"]
    return 200, {"message": "Voucher redeemed: %d days were added to your subscription." % voucher["days"]}


@_authorized
def app_store(request, account):
    apps = copy.deepcopy(_app_store)
    for app in apps:
        app["meta"]["download_url"] = _download_url(request, app["meta"].pop("file"))
    return 200, apps


@_authorized
def cart_products(request, account):
    return 200, _products["products"]


def _cart_codes(request):
    """(products, None) or (None, error answer)."""
    codes = (request.json() or {}).get("products") or []
    known = {p["code"]: p for p in _products["products"]}
    unknown = [c for c in codes if c not in known]
    if unknown:
        return None, core.error(422, "Unknown products: %s." % ", ".join(map(str, unknown)), ERROR_VALIDATION)
    return [known[c] for c in codes], None


def _summary(products):
    sub_total = sum(int(p["cost"]) for p in products)
    tax = round(sub_total * _products["tax_percent"] / 100)
    return {"sub_total": sub_total, "tax": tax, "total": sub_total + tax}


@_authorized
def cart_summary(request, account):
    products, refusal = _cart_codes(request)
    return refusal or (200, _summary(products))


@_authorized
def cart_checkout(request, account):
    products, refusal = _cart_codes(request)
    if refusal:
        return refusal
    if not products:
        return core.error(422, "Add products to your cart first.", ERROR_VALIDATION)
    method = (request.json() or {}).get("payment_method")
    if method not in [d["code"] for d in _configuration["payment_drivers"]]:
        return core.error(422, "This payment method is not available.", ERROR_VALIDATION)
    order = dict(_summary(products), order_id="ord-%04d" % (len(_orders) + 1), status="pending_payment",
                 payment_method=method, username=account["username"], products=[p["code"] for p in products])
    _orders.append(order)
    paid, message = billing.charge(order)
    if not paid:
        return core.error(402, message, ERROR_PAYMENT, data={"order_id": order["order_id"], "status": order["status"]})
    order["status"] = "paid"
    account["packages"] = sorted(set(account.get("packages") or []) | set(order["products"]))
    return 201, {"order_id": order["order_id"], "status": order["status"], "total": order["total"],
                 "payment_method": method, "message": message}


# --- files -----------------------------------------------------------------------------------------

def _file(folder, content_type):
    def handler(query, body, request):
        name = os.path.basename(request.params["name"])
        return 200, core.FileReply(core.data_path("oms", folder, name), content_type)
    return handler


def register(routes):
    routes[("POST", "/api/v1/auth/login")] = login
    routes[("POST", "/api/v1/auth/devices/release")] = device_release
    routes[("POST", "/api/v1/auth/forgot-password")] = forgot_password
    routes[("GET", "/api/v1/app/version-check")] = version_check
    routes[("GET", "/api/v1/account")] = account_get
    routes[("GET", "/api/v1/hello")] = hello
    routes[("GET", "/api/v1/configuration")] = configuration
    routes[("GET", "/api/v1/channels")] = channels
    routes[("GET", "/api/v1/channels/{id}/play")] = channel_play
    routes[("GET", "/api/v1/account/profiles")] = profiles
    routes[("POST", "/api/v1/account/profiles")] = profile_create
    routes[("PUT", "/api/v1/account/profiles/{id}")] = profile_update
    routes[("POST", "/api/v1/account/vouchers/redeem")] = voucher_redeem
    routes[("GET", "/api/v1/app-store")] = app_store
    routes[("GET", "/api/v1/cart/products")] = cart_products
    routes[("POST", "/api/v1/cart")] = cart_summary
    routes[("POST", "/api/v1/cart/checkout")] = cart_checkout
    routes[("GET", "/downloads/{name}")] = _file("apk", "application/vnd.android.package-archive")
    routes[("GET", "/media/{name}")] = _file("media", "video/mp4")
