#!/usr/bin/env python3
"""Stand-in for the fitness REST server (api/v1/...), for running the app on this machine.

Not the real server: a small replacement written from what the app's FitnessApi and ThermoApi
send and read. Python 3 standard library only. Users, training templates and thermo types come
from a seed file; everything else is kept in memory per user and is gone when it stops.

    python3 stubs/fitness_server.py --seed stubs/seed.json [--port 8000]
"""
import argparse
import copy
import datetime
import json
import re
import secrets
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATUM = re.compile(r"^\d{4}-\d{2}-\d{2}$")
MESSWERTE = ("gewicht_kg", "koerperfett_proz", "brust_cm", "taille_cm", "huefte_cm", "oberarm_cm",
             "oberschenkel_cm")
NAEHRWERTE = ("menge_g", "protein_g", "kh_g", "fett_g", "kcal")
THERMO_FELDER = ("art_id", "datum", "uhrzeit", "dauer_min", "temperatur_c", "notiz")


class Fehler(Exception):
    def __init__(self, status, detail):
        super().__init__(detail)
        self.status, self.detail = status, detail


def pflicht(body, *felder):
    for feld in felder:
        if body.get(feld) in (None, ""):
            raise Fehler(422, f"Feld '{feld}' fehlt")


def datum_pruefen(wert):
    if not isinstance(wert, str) or not DATUM.match(wert):
        raise Fehler(422, "datum muss JJJJ-MM-TT sein")
    try:
        datetime.date.fromisoformat(wert)
    except ValueError:
        raise Fehler(422, f"kein gültiges Datum: {wert}")


def zahl(body, feld, ganz=False, minimum=None, maximum=None):
    wert = body.get(feld)
    if wert is None:
        return
    if isinstance(wert, bool) or not isinstance(wert, (int, float)) or (ganz and wert != int(wert)):
        raise Fehler(422, f"'{feld}' muss eine {'ganze ' if ganz else ''}Zahl sein")
    if (minimum is not None and wert < minimum) or (maximum is not None and wert > maximum):
        raise Fehler(422, f"'{feld}' liegt außerhalb von {minimum}..{maximum}")


class Speicher:
    """All data, per user; one lock guards it."""

    def __init__(self, seed):
        self.lock = threading.Lock()
        self.seed = seed
        self.tokens = {}
        self.daten = {}
        self.naechste_id = 1000

    def neue_id(self):
        self.naechste_id += 1
        return self.naechste_id

    def benutzer_daten(self, user_id):
        if user_id not in self.daten:
            self.daten[user_id] = {
                "krafttraining": [], "ernaehrung": [], "abmessungen": [], "schlaf": [], "thermo": [],
                "kt_vorlagen": copy.deepcopy(self.seed.get("kt_vorlagen", [])),
                "thermo_arten": copy.deepcopy(self.seed.get("thermo_arten", [])),
            }
        return self.daten[user_id]


class Handler(BaseHTTPRequestHandler):
    speicher = None
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        print("[stub] " + fmt % args, flush=True)

    def antwort(self, status, daten=None):
        roh = b"" if daten is None else json.dumps(daten, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        if daten is not None:
            self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(roh)))
        self.end_headers()
        self.wfile.write(roh)

    def body(self):
        laenge = int(self.headers.get("Content-Length") or 0)
        if not laenge:
            return {}
        try:
            daten = json.loads(self.rfile.read(laenge).decode("utf-8"))
        except (ValueError, UnicodeDecodeError):
            raise Fehler(400, "kein gültiges JSON")
        if not isinstance(daten, dict):
            raise Fehler(400, "JSON-Objekt erwartet")
        return daten

    def benutzer(self):
        kopf = self.headers.get("Authorization", "")
        token = kopf[7:] if kopf.startswith("Bearer ") else None
        user_id = self.speicher.tokens.get(token)
        if user_id is None:
            raise Fehler(401, "nicht angemeldet")
        return self.speicher.benutzer_daten(user_id), user_id

    def behandeln(self, methode):
        url = urlparse(self.path)
        query = parse_qs(url.query)
        teile = url.path.strip("/").split("/")
        try:
            if teile[:2] != ["api", "v1"] or len(teile) < 3:
                raise Fehler(404, "unbekannter Pfad")
            body = self.body() if methode in ("POST", "PUT", "PATCH") else {}
            with self.speicher.lock:
                if teile[2:] == ["auth", "login"] and methode == "POST":
                    return self.antwort(200, self.login(body))
                daten, user_id = self.benutzer()
                status, ergebnis = self.route(methode, teile[2:], query, body, daten, user_id)
            self.antwort(status, ergebnis)
        except Fehler as f:
            self.antwort(f.status, {"detail": f.detail})

    def login(self, body):
        pflicht(body, "email", "password")
        for b in self.speicher.seed.get("benutzer", []):
            if b["email"].lower() == str(body["email"]).lower() and b["password"] == body["password"]:
                token = secrets.token_hex(16)
                self.speicher.tokens[token] = b["id"]
                return {"access_token": token, "token_type": "bearer"}
        raise Fehler(401, "E-Mail oder Passwort falsch")

    def route(self, methode, pfad, query, body, daten, user_id):
        name, rest = pfad[0], pfad[1:]
        limit = query.get("limit", ["0"])[0] or "0"
        if not limit.isdigit():
            raise Fehler(422, "limit muss eine ganze Zahl sein")
        limit = int(limit)
        if name == "kt_vorlagen" and not rest and methode == "GET":
            return 200, daten["kt_vorlagen"]
        if name == "krafttraining" and not rest:
            if methode == "GET":
                return 200, neueste(daten["krafttraining"])
            if methode == "POST":
                pflicht(body, "uebung", "satz_nr", "datum")
                datum_pruefen(body["datum"])
                zahl(body, "satz_nr", ganz=True, minimum=1)
                for feld in ("wdh", "zeit_min"):
                    zahl(body, feld, ganz=True, minimum=0)
                zahl(body, "gewicht_kg", minimum=0)
                return self.anlegen(daten["krafttraining"], body, ("uebung", "satz_nr", "gewicht_kg", "wdh",
                                                                    "zeit_min", "freitext", "datum"))
        if name == "ernaehrung":
            if rest == ["tag"] and methode == "GET":
                return 200, tag(daten["ernaehrung"], query.get("datum", [""])[0])
            if rest == ["schnell"] and methode == "POST":
                return 202, self.schnell(daten["ernaehrung"], body)
            if not rest and methode == "GET":
                return 200, neueste(daten["ernaehrung"])[:limit or 50]
            if not rest and methode == "POST":
                pflicht(body, "datum", "mahlzeit", "lebensmittel")
                datum_pruefen(body["datum"])
                for feld in NAEHRWERTE:
                    zahl(body, feld, minimum=0)
                return self.anlegen(daten["ernaehrung"], body, ("datum", "mahlzeit", "lebensmittel") + NAEHRWERTE)
        if name == "abmessungen" and not rest:
            if methode == "GET":
                return 200, neueste(daten["abmessungen"])
            if methode == "POST":
                pflicht(body, "datum")
                datum_pruefen(body["datum"])
                for feld in MESSWERTE:
                    zahl(body, feld, minimum=0)
                return self.anlegen(daten["abmessungen"], body, ("datum",) + MESSWERTE)
        if name == "schlaf" and not rest:
            if methode == "GET":
                return 200, neueste(daten["schlaf"])
            if methode == "POST":
                pflicht(body, "datum")
                datum_pruefen(body["datum"])
                zahl(body, "qualitaet_1_5", ganz=True, minimum=1, maximum=5)
                return self.anlegen(daten["schlaf"], body, ("datum", "eingeschlafen_um", "aufgewacht_um",
                                                             "qualitaet_1_5", "notiz"))
        if name == "thermo":
            return self.thermo(methode, rest, body, daten, user_id, limit)
        if name == "thermo_arten":
            return self.thermo_arten(methode, rest, body, daten)
        raise Fehler(404 if methode == "GET" else 405, "unbekannter Pfad oder Methode")

    def anlegen(self, liste, body, felder):
        eintrag = {"id": self.speicher.neue_id()}
        eintrag.update({feld: body.get(feld) for feld in felder})
        liste.append(eintrag)
        return 201, eintrag

    def schnell(self, positionen, body):
        pflicht(body, "datum", "mahlzeit", "text")
        datum_pruefen(body["datum"])
        # The real server estimates the amounts; here each comma- or line-separated food becomes a
        # position of that day and meal without amounts.
        for teil in re.split(r"[,\n;]", body["text"]):
            if teil.strip():
                positionen.append({"id": self.speicher.neue_id(), "datum": body["datum"],
                                   "mahlzeit": body["mahlzeit"], "lebensmittel": teil.strip(),
                                   **{feld: None for feld in NAEHRWERTE}})
        return {"status": "angenommen"}

    def thermo(self, methode, rest, body, daten, user_id, limit):
        eintraege = daten["thermo"]
        if not rest:
            if methode == "GET":
                return 200, neueste(eintraege)[:limit or 30]
            if methode == "POST":
                pflicht(body, "art_id", "datum", "dauer_min")
                self.thermo_pruefen(body, daten)
                eintrag = {"id": self.speicher.neue_id(), "user_id": user_id,
                           **{feld: body.get(feld) for feld in THERMO_FELDER},
                           "created_at": datetime.datetime.now().isoformat(timespec="seconds")}
                eintraege.append(eintrag)
                return 201, eintrag
        eintrag = finden(eintraege, rest)
        if methode == "PATCH":
            self.thermo_pruefen(body, daten)
            eintrag.update({feld: body[feld] for feld in THERMO_FELDER if feld in body})
            return 200, eintrag
        if methode == "DELETE":
            eintraege.remove(eintrag)
            return 204, None
        raise Fehler(405, "Methode nicht erlaubt")

    @staticmethod
    def thermo_pruefen(body, daten):
        if "datum" in body:
            datum_pruefen(body["datum"])
        if body.get("uhrzeit") is not None and not re.match(r"^\d{2}:\d{2}$", str(body["uhrzeit"])):
            raise Fehler(422, "uhrzeit muss HH:MM sein")
        zahl(body, "dauer_min", ganz=True, minimum=1)
        zahl(body, "temperatur_c")
        if "art_id" in body and not any(a["id"] == body["art_id"] for a in daten["thermo_arten"]):
            raise Fehler(422, f"unbekannte art_id {body['art_id']}")

    def thermo_arten(self, methode, rest, body, daten):
        arten = daten["thermo_arten"]
        if not rest:
            if methode == "GET":
                return 200, arten
            if methode == "POST":
                pflicht(body, "name")
                art = {"id": self.speicher.neue_id(), "name": body["name"],
                       "ist_standard": bool(body.get("ist_standard")), "sort_order": body.get("sort_order") or 0}
                arten.append(art)
                return 201, art
        art = finden(arten, rest)
        if methode == "PUT":
            pflicht(body, "name")
            art.update(name=body["name"], ist_standard=bool(body.get("ist_standard")),
                       sort_order=body.get("sort_order") or 0)
            return 200, art
        if methode == "DELETE":
            arten.remove(art)
            return 204, None
        raise Fehler(405, "Methode nicht erlaubt")

    def do_GET(self):
        self.behandeln("GET")

    def do_POST(self):
        self.behandeln("POST")

    def do_PUT(self):
        self.behandeln("PUT")

    def do_PATCH(self):
        self.behandeln("PATCH")

    def do_DELETE(self):
        self.behandeln("DELETE")


def neueste(liste):
    """Newest first: by date, then by the order of creation."""
    return sorted(liste, key=lambda e: (e.get("datum") or "", e["id"]), reverse=True)


def finden(liste, rest):
    if len(rest) != 1 or not rest[0].isdigit():
        raise Fehler(404, "unbekannter Pfad")
    for eintrag in liste:
        if eintrag["id"] == int(rest[0]):
            return eintrag
    raise Fehler(404, f"id {rest[0]} nicht gefunden")


def tag(positionen, datum):
    datum_pruefen(datum)
    des_tages = [p for p in positionen if p["datum"] == datum]

    def summe(feld):
        return round(sum(p.get(feld) or 0 for p in des_tages), 2)

    return {"datum": datum, "positionen": des_tages, "gesamt_kcal": summe("kcal"),
            "gesamt_protein_g": summe("protein_g"), "gesamt_kh_g": summe("kh_g"), "gesamt_fett_g": summe("fett_g")}


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--seed", required=True, help="JSON file with benutzer, kt_vorlagen, thermo_arten")
    parser.add_argument("--port", type=int, default=8000)
    args = parser.parse_args()
    with open(args.seed, encoding="utf-8") as f:
        Handler.speicher = Speicher(json.load(f))
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print(f"[stub] fitness server on http://localhost:{args.port}/", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
