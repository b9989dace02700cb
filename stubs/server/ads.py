"""Ad service stand-in for this project (the real ad tracking service cannot be reached here).

Records every impression and callback the app's ad player sends, in memory, and lists them.

Hook: `register(routes)` adds handlers to the server's route table, a dict keyed by
(method, path) whose values are `handler(query, body) -> (status, json_value)`:
  GET|POST /ads/impression   records {"kind": "impression", "query": {...}, "body": "..."}
  GET|POST /ads/callback     records {"kind": "callback", ...}
  GET      /ads/hits         lists the records, oldest first
The OMS stand-in puts absolute URLs of the first two in the ad of its channel play answer, as
`impression_url` and `callback_url`.
"""
import threading

_hits = []
_lock = threading.Lock()


def _recorder(kind):
    def handle(query, body):
        text = body.decode("utf-8", "replace") if isinstance(body, bytes) else (body or "")
        with _lock:
            _hits.append({"kind": kind, "query": dict(query), "body": text})
        return 200, {"status": "ok"}
    return handle


def _list_hits(query, body):
    with _lock:
        return 200, list(_hits)


def register(routes):
    for kind in ("impression", "callback"):
        for method in ("GET", "POST"):
            routes[(method, "/ads/" + kind)] = _recorder(kind)
    routes[("GET", "/ads/hits")] = _list_hits
