snow
- Count -
min: 0
max: 200
- Emission -
lowMin: 3.0
lowMax: 3.0
highMin: 4.0
highMax: 4.0
scaling0: 1.0
- Life -
lowMin: 8000.0
lowMax: 8000.0
highMin: 0.0
highMax: 0.0
scaling0: 0.0
- Spawn Width -
lowMin: 0.0
lowMax: 0.0
highMin: 720.0
highMax: 720.0
scaling0: 1.0
- Spawn Height -
lowMin: 0.0
lowMax: 0.0
highMin: 1440.0
highMax: 1440.0
scaling0: 1.0
- Scale -
lowMin: 0.0
lowMax: 0.0
highMin: 0.5
highMax: 1.0
scaling0: 1.0
- Velocity -
lowMin: 0.0
lowMax: 0.0
highMin: 150.0
highMax: 250.0
scaling0: 1.0
- Angle -
lowMin: -90.0
lowMax: -90.0
highMin: -135.0
highMax: -45.0
scaling0: 1.0
- Wind -
lowMin: 0.0
lowMax: 0.0
highMin: 0.0
highMax: 0.0
scaling0: 0.02
- Gravity -
lowMin: 0.0
lowMax: 0.0
highMin: 0.0
highMax: 0.0
scaling0: 1.0
- Image Path -
01.png
