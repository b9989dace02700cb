"""Shared pieces of the server stand-ins (see server.py): the request a handler may take, error
and file answers, and the data directory.

Python 3 standard library only.
"""
import json
import os

# Data files live here; STUB_DATA_DIR points the server at another copy (e.g. a test's).
DATA_DIR = os.environ.get("STUB_DATA_DIR") or os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")


def load_json(*parts):
    """Reads a data file, e.g. load_json("oms", "accounts.json")."""
    with open(os.path.join(DATA_DIR, *parts), encoding="utf-8") as f:
        return json.load(f)


def data_path(*parts):
    return os.path.join(DATA_DIR, *parts)


class Request:
    """What a handler taking a third argument receives: method, path, query (first value of each
    name), headers, body (bytes), params (the {name} segments of its route) and base_url
    ("http://<Host header>/"), so urls it answers follow the port the app used."""

    def __init__(self, method, path, query, headers, body, params, base_url):
        self.method = method
        self.path = path
        self.query = query
        self.headers = headers
        self.body = body
        self.params = params
        self.base_url = base_url

    def json(self):
        """The body as JSON; None when it is empty or not JSON."""
        try:
            return json.loads(self.body.decode("utf-8")) if self.body else None
        except ValueError:
            return None

    def bearer_token(self):
        """The token of the Authorization header ("Bearer <token>" or the bare token)."""
        value = (self.headers.get("Authorization") or "").strip()
        if value.lower().startswith("bearer "):
            value = value[7:].strip()
        return value or None


class FileReply:
    """A file answer instead of JSON."""

    def __init__(self, path, content_type="application/octet-stream"):
        self.path = path
        self.content_type = content_type


def error(status, message, error_code=None, data=None, **extra):
    """The error body the app reads (model/ApiError.kt, toApiError):
    {"message": ..., "error_code": ..., "data": {...}} plus any extra top-level fields."""
    body = {"message": message}
    if error_code is not None:
        body["error_code"] = error_code
    if data is not None:
        body["data"] = data
    body.update(extra)
    return status, body
