"""Catch-up API stand-in (the real catch-up service cannot be reached here), served under
/catchup/, the api_url the OMS configuration names, plus the /api/v2 paths OmsCatchupManager uses.

Works on data/catchup/catchup.json, read once at start; cancelled schedules stay gone until the
server stops. The v3 calls name the account by the `username` and `created_at` query parameters
(they must match an OMS account, else 401):
  GET    /catchup/api/v3/channels | recordings (?search=) | primetime
  GET    /catchup/api/v3/recording-schedules           the account's schedules
  DELETE /catchup/api/v3/recording-schedules/{ulid}    cancels one (404 when unknown)
  GET    /catchup/api/v3/recordings/{id}/playlist      {"url": media URL}
  GET    /api/v2/channels | /api/v2/recordings         need the OMS access token (Bearer)
"""
import copy
import threading

import core
import oms

_lock = threading.Lock()
_data = core.load_json("catchup", "catchup.json")
_accounts = {a["username"]: a["created_at"] for a in core.load_json("oms", "accounts.json")["accounts"]}


def _account(handler):
    def wrapper(query, body, request):
        username = query.get("username")
        if username not in _accounts or _accounts[username] != query.get("created_at"):
            return core.error(401, "Unknown account.", 1004)
        with _lock:
            return handler(request, username)
    return wrapper


def _session(handler):
    """For OmsCatchupManager's calls: the OMS access token (MediaOmsHeaderInterceptor) must be valid."""
    def wrapper(query, body, request):
        with oms._lock:
            if oms._account_of(request) is None:
                return core.error(401, "Your session has expired. Please log in again.", 1004)
        return handler(query, body)
    return wrapper


def _channels(query, body):
    return 200, _data["channels"]


def _recordings(query, body):
    text = (query.get("search") or "").lower()
    return 200, [{k: v for k, v in r.items() if k != "stream"} for r in _data["recordings"]
                 if text in r["title"].lower()]


def _primetime(query, body):
    return 200, _data["primetime"]


def _v3(handler):
    return _account(lambda request, username: handler(request.query, request.body))


@_account
def schedules(request, username):
    return 200, copy.deepcopy(_data["schedules"].get(username, []))


@_account
def schedule_delete(request, username):
    items = _data["schedules"].get(username, [])
    item = next((s for s in items if s["ulid"] == request.params["ulid"]), None)
    if item is None:
        return core.error(404, "Recording schedule not found.", 1005)
    items.remove(item)
    return 200, {"message": "Recording of \"%s\" was cancelled." % item["title"]}


@_account
def playlist(request, username):
    item = next((r for r in _data["recordings"] if str(r["id"]) == request.params["id"]), None)
    if item is None:
        return core.error(404, "Recording not found.", 1005)
    return 200, {"url": request.base_url + "media/" + item["stream"]}


def register(routes):
    routes[("GET", "/catchup/api/v3/channels")] = _v3(_channels)
    routes[("GET", "/catchup/api/v3/recordings")] = _v3(_recordings)
    routes[("GET", "/catchup/api/v3/primetime")] = _v3(_primetime)
    routes[("GET", "/catchup/api/v3/recording-schedules")] = schedules
    routes[("DELETE", "/catchup/api/v3/recording-schedules/{ulid}")] = schedule_delete
    routes[("GET", "/catchup/api/v3/recordings/{id}/playlist")] = playlist
    routes[("GET", "/api/v2/channels")] = _session(_channels)
    routes[("GET", "/api/v2/recordings")] = _session(_recordings)
