#!/usr/bin/env python3
"""Writes the sample music folder: short silent MP3 files (MPEG Layer III frames whose side
information and main data are all zero, which decodes to silence) with ID3 tags of several
versions. Run from any folder: python3 stubs/music/make-music.py"""
import os

HERE = os.path.dirname(os.path.abspath(__file__))

BITRATES = {1: [0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320],
            2: [0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160]}
RATES = {1: [44100, 48000, 32000], 2: [22050, 24000, 16000]}


def frames(mpeg, kbps, rate, seconds):
    """Mono Layer III frames, padded the way an encoder pads to keep the bitrate exact."""
    spf, coef, side = (1152, 144, 17) if mpeg == 1 else (576, 72, 9)
    b1 = 0xFB if mpeg == 1 else 0xF3          # sync, version, layer III, no CRC
    b2 = BITRATES[mpeg].index(kbps) << 4 | RATES[mpeg].index(rate) << 2
    count = round(seconds * rate / spf)
    out, rest = bytearray(), 0
    for _ in range(count):
        rest += coef * kbps * 1000 % rate
        pad = 1 if rest >= rate else 0
        rest -= pad * rate
        size = coef * kbps * 1000 // rate + pad
        out += bytes([0xFF, b1, b2 | pad << 1, 0xC0]) + bytes(size - 4)
    assert side < size
    return bytes(out), count * spf / rate


def synchsafe(n):
    return bytes([(n >> 21) & 0x7F, (n >> 14) & 0x7F, (n >> 7) & 0x7F, n & 0x7F])


def id3v23(fields, padding):
    body = b''
    for fid, text in fields:
        data = b'\x00' + text.encode('latin-1')          # encoding 0: ISO-8859-1
        body += fid.encode() + len(data).to_bytes(4, 'big') + b'\x00\x00' + data
    body += bytes(padding)
    return b'ID3\x03\x00\x00' + synchsafe(len(body)) + body


def id3v22(fields, padding):
    body = b''
    for fid, text in fields:
        data = b'\x00' + text.encode('latin-1')
        body += fid.encode() + len(data).to_bytes(3, 'big') + data
    body += bytes(padding)
    return b'ID3\x02\x00\x00' + synchsafe(len(body)) + body


def id3v1(title, artist, album, year, track, genre):
    def f(s, n):
        return s.encode('latin-1').ljust(n, b'\x00')[:n]
    # ID3v1.1: a zero byte and the track number end the comment field
    return (b'TAG' + f(title, 30) + f(artist, 30) + f(album, 30) + f(year, 4)
            + f('', 28) + b'\x00' + bytes([track, genre]))


# A header that starts like an ID3v2 tag but has an impossible version and no sane size.
GARBAGE = b'ID3\x09\x7f' + bytes((i * 37 + 11) % 0xF0 for i in range(300))

SAMPLES = [
    ('morning_light.mp3', id3v23([('TIT2', 'Morning Light'), ('TPE1', 'The Quiet Hours'),
                                  ('TALB', 'Low Tide'), ('TCON', '(17)'), ('TRCK', '1/3'),
                                  ('TYER', '2007')], 64), frames(1, 128, 44100, 3.0), b''),
    ('harbour_song.mp3', id3v23([('TIT2', 'Harbour Song'), ('TPE1', 'The Quiet Hours'),
                                 ('TALB', 'Low Tide'), ('TCON', 'Rock'), ('TRCK', '2/3'),
                                 ('TYER', '2007')], 0), frames(1, 64, 32000, 2.5), b''),
    ('small_hours.mp3', id3v23([('TIT2', 'Small Hours'), ('TPE1', 'Nina Castell'),
                                ('TALB', 'Night Sessions'), ('TCON', '(8)Jazz'), ('TRCK', '3'),
                                ('TYER', '2005')], 16), frames(1, 160, 48000, 2.6), b''),
    ('blue_room.mp3', id3v22([('TT2', 'Blue Room'), ('TP1', 'Nina Castell'),
                              ('TAL', 'Night Sessions'), ('TCO', '(8)'), ('TRK', '4'),
                              ('TYE', '2005')], 32), frames(2, 32, 22050, 3.5), b''),
    ('late_train.mp3', b'', frames(1, 96, 48000, 2.0),
     id3v1('Late Train', 'Nina Castell', 'Paper Boats', '2008', 7, 13)),
    ('track05.mp3', GARBAGE, frames(1, 128, 44100, 2.2), b''),
]

if __name__ == '__main__':
    for name, head, (audio, secs), tail in SAMPLES:
        with open(os.path.join(HERE, name), 'wb') as out:
            out.write(head + audio + tail)
        print('%-18s %6d bytes %.3f s' % (name, len(head + audio + tail), secs))
